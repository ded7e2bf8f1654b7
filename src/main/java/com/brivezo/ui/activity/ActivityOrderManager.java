/*
 * Hosts a two-page ViewPager tied to a RectangleTabLayout, with FragmentOrders on the first page
 * and FragmentPeripheryOrders on the second. The adapter creates each page fragment on first
 * request and keeps it in an activity field, so repeated getItem calls for a position return the
 * same instance.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.point.BuryPoint;
import com.brivezo.ui.fragments.FragmentBase;
import com.brivezo.ui.fragments.orders.FragmentOrders;
import com.brivezo.ui.fragments.orders.FragmentPeripheryOrders;
import com.brivezo.widget.tab.RectangleTabLayout;

/**
 * 我的订单
 */
public class ActivityOrderManager extends ActivityBaseCommonTitle {


    /**
     * Owned by the activity so the inner adapter can hand back cached fragments instead of new
     * ones.
     */
    private FragmentOrders ordersFragment;
    private FragmentPeripheryOrders peripheryOrdersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the pager and tab views.
        setContentView(R.layout.activity_order_manager);

        initViews();

        BuryPoint.sendPoint(mContext, "order-manage" ,null,null);

        UserManager.checkLogin(mContext);
    }
    /**
     * Non-static inner class so getItem can reach the activity's fragment fields.
     */
    class OrderFragmentAdapter extends FragmentStatePagerAdapter{
        public OrderFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two; getItem handles positions 0 and 1 and returns null for any other
            // position.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentBase fragmentBase = null;
            if (position == 0){
                if (ordersFragment == null){
                    ordersFragment = new FragmentOrders();
                }
                fragmentBase = ordersFragment;
            }else if ( position == 1){
                if (peripheryOrdersFragment == null){
                    peripheryOrdersFragment = new FragmentPeripheryOrders();
                }
                fragmentBase = peripheryOrdersFragment;
            }
            return fragmentBase;
        }
    }

    /**
     * It builds the two-tab pager and links the tab strip to it.
     */
    private void initViews() {

        // Backed by the support fragment manager, which holds the page fragments of this activity.
        OrderFragmentAdapter fragmentAdapter = new OrderFragmentAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(fragmentAdapter);

        RectangleTabLayout tabLayout = (RectangleTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
    }



    @Override
    protected boolean isExistFragments() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }


}
