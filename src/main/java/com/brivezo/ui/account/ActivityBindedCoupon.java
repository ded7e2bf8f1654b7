/*
 * Lists the coupons bound to the user's account and lets the user bind another one by typing its
 * code. The list is loaded on resume or on a login event, but only while the adapter is empty and
 * a user is logged in; a pull to refresh reloads when checkLogin returns true. Each query result
 * goes through ListViewHelper.handleResult, and the header's hint and divider are then shown only
 * if the adapter has coupons. A successful bind appends the returned coupon to the adapter without
 * reloading, and a progress dialog covers the request.
 */
package com.brivezo.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity display all the binded coupons.
 */
public class ActivityBindedCoupon extends CommonTitleActivity implements View.OnClickListener, IOnRefreshListener {

    private PRListView lv;
    private BindedCouponAdapter bindedCouponAdapter;

    private EditText edtCouponInput;
    private View tvCouponHint;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binded_coupon);
        EventBusManager.register(this);
        // Created before initView because initView hands this adapter to the list.
        bindedCouponAdapter = new BindedCouponAdapter(mContext, false);
        initView();

        if (!UserManager.checkLogin(mContext)) {
            // A null result is passed, the same as a failed query passes, so the list settles with
            // no data.
            ListViewHelper.handleResult(lv, bindedCouponAdapter, null);
        }
    }

    private void initView() {
        edtCouponInput = (EditText) findViewById(R.id.edt_coupon_input);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        lv = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        lv.addHeaderView(createHeaderView());
        lv.setAdapter(bindedCouponAdapter);
        lv.getSetting().setLoadingTip(R.string.tip_loading_coupons);
        lv.getSetting().setNoDataLabel(R.string.tip_no_coupons);
        lv.setIOnRefreshListener(this);
    }

    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_binded_coupon);
        tvCouponHint = headerView.findViewById(R.id.tv_coupon_hint);
        // The hint and the divider start hidden and appear only after a query returns coupons.
        tvCouponHint.setVisibility(View.GONE);
        divider = headerView.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        return headerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The emptiness check means a resume does not reload once coupons are shown; after one
        // successful bind, the adapter is no longer empty either.
        if (bindedCouponAdapter.isEmpty() && UserManager.isLogin()) {
            lv.showLoadingProgress();
            loadBindedCoupons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private void loadBindedCoupons() {
        queryBindedCoupons();
    }

    private void queryBindedCoupons() {
        CouponQuery.binded(mContext, -1, -1, new Callback<List<Coupon>>() {
            @Override
            public void onSuccess(List<Coupon> couponList, HttpResponse res) {
                handleCoupons(couponList);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc, HttpResponse res) {
                // A failure is handled as a null list, so the view ends up the same as for an
                // empty result.
                handleCoupons(null);
            }

            // The hint and divider are shown only when there are coupons
            private void handleCoupons(List<Coupon> data) {
                ListViewHelper.handleResult(lv, bindedCouponAdapter, data);
                // Checked after handleResult, so the visibility follows the adapter's new contents
                // rather than the raw list.
                if (bindedCouponAdapter.isEmpty()) {
                    tvCouponHint.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    tvCouponHint.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (UserManager.checkLogin(mContext)) {
            loadBindedCoupons();
        } else {
            // With no logged-in user, the refresh is ended with a null result instead of a query.
            ListViewHelper.handleResult(lv, bindedCouponAdapter, null);
        }
    }

    @Override
    public void loadMore() {}

    @Override
    public void onClick(View v) {
        String couponCode = getCouponCode();
        // The trim is used only for this check: "   " shows the toast, while " ab12 " passes and
        // is sent with its spaces.
        if (TextUtils.isEmpty(couponCode.trim())) {
            toast("请输入有效的优惠券/兑换券");
            return;
        }

        // The progress dialog opens before the request, and both callbacks dismiss it.
        Progress.showProgress(mContext);
        bindCoupon(couponCode);
    }

    private void bindCoupon(String couponCode) {
        CouponQuery.bind(mContext, couponCode, new Callback<Coupon>() {
            @Override
            public void onSuccess(Coupon coupon, HttpResponse res) {
                Progress.dismissProgress();
                // The coupon the server returns is appended locally; handleNoDataTip then updates
                // the no-data label for the changed adapter.
                bindedCouponAdapter.addData(coupon);
                ListViewHelper.handleNoDataTip(lv, bindedCouponAdapter);
                toast("已绑定");
            }

            @Override
            public void onFailure(int errorCode, String errorDesc, HttpResponse res) {
                Progress.dismissProgress();
                // The server's error description is shown to the user as it comes.
                toast(errorDesc);
            }
        });
    }

    private String getCouponCode() {
        return edtCouponInput.getText().toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        // Applies the same guard as onResume, so a login made while this screen exists loads the
        // list once.
        if (bindedCouponAdapter.isEmpty() && UserManager.isLogin()) {
            lv.showLoadingProgress();
            loadBindedCoupons();
        }
    }
}
