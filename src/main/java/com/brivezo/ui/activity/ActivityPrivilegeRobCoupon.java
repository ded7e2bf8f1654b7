/*
 * Screen for claiming the coupons of one privilege. The privilege comes from the "extra_privilege"
 * parcelable or, when extra1 is non-empty, is built from extra1 and its details are fetched. The
 * list has a header image sized to the screen width and a footer with the phone input, rob button
 * and rules text. onResume shows the current privilege, refetches its details, loads coupons only
 * while the adapter is empty and refills the phone field. The regulationHidden flag keeps
 * updateRegulationText from showing the rules again while the footer is hidden.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterPrivilegeRobCoupon;
import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.Privilege;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeRelativeLayout;

import java.util.List;

/**
 * 抢券
 */
public class ActivityPrivilegeRobCoupon extends ActivityBaseCommonTitle implements View.OnClickListener,
        IOnRefreshListener, IOnResizeListener {

    private ResizeRelativeLayout resizeLayout;
    PRListView listView;
    private ImageView privilegeImage;

    private EditText phoneEdit;
    private Button robButton;
    private TextView regulationText;
    private RelativeLayout buyLayout;

    private int screenWidth;
    private int headerHeight;

    Privilege privilege;
    AdapterPrivilegeRobCoupon adapter;

    /** 是否隐藏活动规则栏 */
    private boolean regulationHidden;

    /**
     * 获取专题信息
     */
    private void readPrivilegeExtra() {
        // May be null when the intent has no such extra; the next call may replace it.
        privilege = getIntent().getParcelableExtra("extra_privilege");
        
        // extra1 wins over the parcelable: when it is set, the privilege is rebuilt from it even
        // if the parcelable was present.
        createPrivilegeFromExtra();
    }
    
    /**
     * 根据 extra1 创建 privilege
     */
    private void createPrivilegeFromExtra() {
        if (!TextUtil.isEmpty(extra1)) {
            // Only the constructor argument is known at this point; the detail request fills in
            // the rest when it returns.
            privilege = new Privilege(extra1);
            requestPrivilegeDetail();
        }
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.lay_rob_coupon);
        resizeLayout.setIOnResizeListener(this);
        listView = (PRListView) findViewById(com.brivezo.lib.lv.R.id.lv);

        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());

        listView.setAdapter(adapter);
        listView.setLoadingTip(R.string.tip_loading_privilege_coupons);
        listView.setNoDataTip(R.string.tip_no_privilege_coupons);

        // A pull to refresh calls onRefresh, which requests coupons again without clearing the
        // adapter first.
        listView.setIOnRefreshListener(this);
    }

    /**
     * 头部
     */
    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_privilege_rob_coupon);
        privilegeImage = (ImageView) headerView.findViewById(R.id.iv_privilege);

        screenWidth = Configurators.getScreenWidth(mContext);
        // Keeps a 640:300 ratio. For example, a width of 1080 gives 1080*300/640 = 506 pixels
        // after integer division.
        headerHeight = screenWidth * 300 / 640;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, headerHeight);
        privilegeImage.setLayoutParams(params);

        return headerView;
    }

    /**
     * 底部
     */
    private View createFooterView() {
        View footerView = ViewUtil.inflate(mContext, R.layout.footer_privilege_rob_coupon);
        buyLayout = (RelativeLayout) footerView.findViewById(R.id.lay_buy);
        phoneEdit = (EditText) footerView.findViewById(R.id.edt_phone);
        robButton = (Button) footerView.findViewById(R.id.btn_rob);
        robButton.setOnClickListener(this);
        regulationText = (TextView) footerView.findViewById(R.id.tv_privilege_regulation);
        
        return footerView;
    }

    /**
     * 列表为空时重新加载券
     */
    private void refreshCouponsIfEmpty() {
        // Runs only while the adapter is empty, so coming back to a screen that already has
        // coupons does not fetch them again.
        if (adapter.isEmpty()) {
            adapter.clearData();
            // The footer stays hidden while the load is in progress.
            hideBuyArea();
            listView.showLoadingProgress();
            requestCoupons();
        }
    }
    
    /**
     * 数据加载完成。根据有无数据显示列表底部项和平台活动规则
     */
    final void onCouponsLoaded() {
        // Cleared before the check so that a non-empty result can show the rules again after
        // hideBuyArea has set the flag.
        regulationHidden = false;
        
        if (adapter.isEmpty()) {
            // An empty result, whether nothing came back or the request failed, hides the footer
            // and marks the rules hidden.
            hideBuyArea();
        } else {
            buyLayout.setVisibility(View.VISIBLE);
            updateRegulationText();
        }
    }
    
    /**
     * 更新活动规则标签
     */
    private void updateRegulationText() {
        // Dereferences privilege. It is reached from onCouponsLoaded, after a coupons request that
        // itself needs privilege, and from onResume inside its null check.
        if (TextUtils.isEmpty(privilege.getActivityContent()) || regulationHidden) {
            regulationText.setVisibility(View.GONE);
        } else {
            regulationText.setText(privilege.getActivityContent());
            regulationText.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏底部栏。底部栏包含手机号码输入框。
     */
    private void hideBuyArea() {
        buyLayout.setVisibility(View.GONE);
        regulationText.setVisibility(View.GONE);
        // The flag keeps later updateRegulationText calls, such as the one in onResume, from
        // showing the rules until onCouponsLoaded clears it.
        regulationHidden = true;
    }
    
    /**
     * 请求活动详情
     */
    private void requestPrivilegeDetail() {
        Request.ActivityQuery.detail(mContext, privilege.getActivityId(),
                new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            
            @Override
            public void onFinish(HttpResult result) {
                // A non-zero status, or an "activity" field that parses to null, leaves the
                // current privilege and display unchanged.
                if (result.getStatus() == 0) {
                    // The detail object sits in the "activity" field of the response data, which
                    // is then parsed into a Privilege.
                    String jsonData = ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), "activity");
                    Privilege parsed = ParseUtil.parseObject(jsonData, Privilege.class);
                    if (parsed != null) {
                        // Replacing the field means later coupon requests and the rules text use
                        // the fetched data.
                        privilege = parsed;
                        showPrivilegeDetail();
                    }
                }
            }
        });
    }
    
    /**
     * 显示专场活动信息
     */
    final void showPrivilegeDetail() {
        setTitleText(privilege.getActivityTitle());
        ImageLoader.getInstance().displayImage(privilege.getPicBig(), privilegeImage);
        // The adapter gets the same privilege, so its rows match the header.
        adapter.setPrivilege(privilege);
    }

    /**
     * 请求券列表
     */
    private void requestCoupons() {
        Request.ActivityQuery.coupons(mContext, privilege.getActivityId(),
                new SimpleRespondListener<List<Coupon>>() {

                    @Override
                    public void onSuccess(List<Coupon> data) {
                        handleCoupons(data);
                    }
                    
                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResult result) {
                        // A failure is passed on as null so it takes the same path as a success;
                        // onCouponsLoaded then hides the footer if the adapter is left empty.
                        handleCoupons(null);
                    }
                    
                    /**
                     * 处理券列表
                     */
                    private void handleCoupons(List<Coupon> coupons) {
                        ListViewHelper.handleResult(listView, adapter, coupons);
                        // Runs after the list has been updated, so adapter.isEmpty reflects the
                        // new result.
                        onCouponsLoaded();
                    }
                });
    }
    
    /**
     * 获取用户输入的手机号码
     */
    private String getPhoneInput() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_rob_coupon);

        // The privilege is read before the adapter and list exist. The detail request this may
        // start only touches them in its asynchronous callback.
        readPrivilegeExtra();
        adapter = new AdapterPrivilegeRobCoupon(mContext);
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a privilege, nothing is requested and the list stays as it was created.
        if (privilege != null) {
            adapter.setPrivilege(privilege);
            showPrivilegeDetail();
            // The known privilege is shown at once, then fetched again; a successful response
            // redraws the screen.
            requestPrivilegeDetail();
            refreshCouponsIfEmpty();
            // Applies the current regulationHidden state and the privilege's rules text.
            updateRegulationText();
        }
        
        // if the phone edit is empty, display the last trade phone number.
        if (phoneEdit.length() == 0) {
            // Filled only while the field is empty, so anything the user typed is kept across
            // resumes.
            phoneEdit.setText(UserManager.getLastTradePhone());
        }
    }

    public boolean onBackButtonPressed() {
        UMeng.event(mContext, "privilege_detail_back");
        return false;
    }

    @Override
    public void onRefresh() {
        requestCoupons();
    }

    @Override
    public void loadMore() {
        // no more
    }
    
    @Override
    public void onResizeSmaller(int left, int top, int right, int bottom) {
        // When the layout shrinks, a scroll to the last position is posted with a 50 ms delay
        // rather than run at once.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The last position is where the footer with the phone field was added.
                listView.setSelection(listView.getCount() - 1);
            }
        }, 50L);
    }

    @Override
    public void onResizeLarger(int left, int top, int right, int bottom) {
        // Nothing to do.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rob:
                // Nothing happens unless the phone check passes.
                if (VerifyUtil.isPhoneLegal(mContext, phoneEdit)) {
                    Coupon selectedCoupon = adapter.getSelectedCoupon();
                    int couponCount = adapter.getSelectedCouponCount();

                    // Both a selected coupon and a positive count are needed; otherwise a toast is
                    // shown and the click ends here.
                    if (selectedCoupon == null || couponCount <= 0) {
                        toastShort(R.string.msg_illegal_choose_none_privilege_coupon);
                        return;
                    }

                    Progress.showProgress(mContext);
                }
                break;
        }
    }

}
