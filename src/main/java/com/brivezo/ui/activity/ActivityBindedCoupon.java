/*
 * Shows the logged-in user's bound coupons in a pull-to-refresh list and lets the user bind a new
 * one by typing its code. The list loads on resume or after a successful login, but only while the
 * adapter is empty. Pulling to refresh always reloads it. Every load ends in handleCoupons, which
 * hands the result, or null, to ListViewHelper.handleResult. It shows the header hint and divider
 * only when the adapter holds items. Binding appends the returned coupon to the adapter instead of
 * reloading the list.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 已绑定的优惠券
 */
public class ActivityBindedCoupon extends ActivityBaseCommonTitle implements
        View.OnClickListener, IOnRefreshListener {
    // 页面控件
    private PRListView listView;
    private EditText edtCouponInput;
    private AdapterBindedCoupon adapter;
    private View tvCouponHint;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binded_coupon);

        adapter = new AdapterBindedCoupon(mContext, false);

        initView();

        // 顺手判断一下是否登录否则直接显示空白信息
        if (!UserManager.checkLogin(mContext))
            ListViewHelper.handleResult(listView, adapter, null);
    }

    /**
     * 初始化View
     */
    private void initView() {
        edtCouponInput = (EditText) findViewById(R.id.edt_coupon_input);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        // This id comes from the ptr module's R, not the app's R.
        listView = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        listView.addHeaderView(inflateHeader());
        listView.setAdapter(adapter);
        listView.setLoadingTip(R.string.tip_loading_coupons);
        listView.setNoDataTip(R.string.tip_no_coupons);
        listView.setIOnRefreshListener(this);
    }

    private View inflateHeader() {
        View header = ViewUtil.inflate(mContext, R.layout.header_binded_coupon);
        tvCouponHint = header.findViewById(R.id.tv_coupon_hint);
        // The hint and divider stay hidden until handleCoupons finds at least one coupon.
        tvCouponHint.setVisibility(View.GONE);
        divider = header.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        return header;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen that already shows coupons is not fetched again on resume; only a pull to
        // refresh reloads it.
        if (adapter.isEmpty()) {
            if (UserManager.isLogin()) {
                // 已登录,重新获取数据
                listView.showLoadingProgress();
                reloadCoupons();
            }
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadCoupons() {
        requestBindedCoupons();
    }

    /**
     * 获取已绑定的优惠券（兑换券）列表
     */
    private void requestBindedCoupons() {
        // Both outcomes go through handleCoupons, so the list and header are updated the same way
        // on success and on failure.
        CouponQuery.binded(mContext, -1, -1, new Callback<List<Coupon>>() {
            @Override
            public void onSuccess(List<Coupon> data, HttpResponse response) {
                handleCoupons(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                // A failure is treated like an empty list: errMsg is not shown, and handleResult
                // gets null.
                handleCoupons(null);
            }

            private void handleCoupons(final List<Coupon> coupons) {
                // 绑定的优惠券
                ListViewHelper.handleResult(listView, adapter, coupons);

                if (adapter.isEmpty()) {
                    // 没有数据时隐藏提示和分割线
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
        // Without a login, no request is made; handing over a null result lets the list settle
        // into its empty state.
        if (UserManager.checkLogin(mContext)) {
            reloadCoupons();
        } else {
            ListViewHelper.handleResult(listView, adapter, null);
        }
    }

    @Override
    public void loadMore() {
        // 不分页
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String couponCode = getCouponCode();
                // The trim is used only for the emptiness check. The untrimmed text is what gets
                // sent, so " AB12 " goes to the server with its spaces.
                if (!TextUtils.isEmpty(couponCode.trim())) {
                    // 获取输入的兑换券并检查绑定
                    Progress.showProgress(mContext);
                    bindCoupon(couponCode);
                } else {
                    toast("请输入有效的优惠券/兑换券");
                }
                break;
            default:
                break;
        }
    }

    private void bindCoupon(String couponCode) {
        CouponQuery.bind(mContext, couponCode, new Callback<Coupon>() {
            @Override
            public void onSuccess(Coupon data, HttpResponse response) {
                Progress.dismissProgress();
                // Only the newly bound coupon is added. handleNoDataTip then updates the empty
                // tip, since the list may have been empty before.
                adapter.addData(data);
                ListViewHelper.handleNoDataTip(listView, adapter);
                toast("已绑定");
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                Progress.dismissProgress();
                toast(errMsg);
            }
        });
    }

    private String getCouponCode() {
        return edtCouponInput.getText().toString();
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public <T> void performLoginSucceedResult(T data) {
        super.performLoginSucceedResult(data);

        if (adapter.isEmpty()) {
            if (UserManager.isLogin()) {
                // 已登录,重新获取数据
                listView.showLoadingProgress();
                reloadCoupons();
            }
        }
    }
}
