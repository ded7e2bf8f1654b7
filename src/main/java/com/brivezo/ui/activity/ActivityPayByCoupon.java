/*
 * Lets the user apply coupon codes to an order and returns the accepted set to the calling screen.
 * onResume reads the order and any preselected coupons from the intent, then loadBindedCoupons
 * fills a usable list and an unusable list, and the two tabs swap these into one list view. A
 * typed code goes through bindCoupon and then verifyCoupon, which files the coupon under one of
 * the tabs. Checking coupons in the usable list runs verifyCheckedCoupons, and the server's answer
 * becomes checkedCoupons. The commit button returns checkedCoupons as EXTRA_ECODES with RESULT_OK,
 * and every back path goes through cancelEcodePay.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.android.R;
import com.brivezo.core.eventbus.events.BindValidCouponEvent;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.wrapper.CouponResultData;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.widget.tab.IOnTabLayoutListener;
import com.brivezo.widget.tab.RectangleTabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityPayByCoupon extends ActivityBaseCommonTitle
        implements View.OnClickListener,
        AdapterBindedCoupon.IOnCouponCheckedListener,
        IOnRefreshListener,
        IOnTabLayoutListener {

    /**
     * Intent key for the PayOrderExtra. It must be present, because the order id and amount are
     * used later without a null check.
     */
    public static final String EXTRA_ORDER = "extra_order";
    /**
     * Used in both directions: incoming, it carries a preselected coupon list; outgoing, it
     * carries the committed list in the RESULT_OK intent.
     */
    public static final String EXTRA_ECODES = "extra_ecodes";

    public static final int REQUEST_ECODE_PAY = 0x1388;

    /**
     * Read again from the intent on every onResume.
     */
    private PayOrderExtra orderExtra;

    private TextView totalText;
    private EditText ecardInput;
    private Button commitButton;
    private PRListView listView;
    private RectangleTabLayout tabLayout;

    /**
     * Only usableAdapter reports check changes to this screen; unusableAdapter just shows coupons
     * the server refused.
     */
    private AdapterBindedCoupon usableAdapter;
    private AdapterBindedCoupon unusableAdapter;

    /**
     * 0 shows usableAdapter and 1 shows unusableAdapter; onTabSelected keeps this value in step
     * with the list.
     */
    private int selectedTab = 0;
    /**
     * The last coupon set the server accepted, or the set passed in. It feeds the total and
     * restores the adapter's checks when a new set is refused, so it can differ from the adapter's
     * checked set while a check is pending.
     */
    private ArrayList<Coupon> checkedCoupons = new ArrayList<Coupon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_coupon);
        // The adapters are built before initViews because initViews attaches usableAdapter to the
        // list.
        usableAdapter = new AdapterBindedCoupon(mContext, true);
        unusableAdapter = new AdapterBindedCoupon(mContext, false, false);
        usableAdapter.setIOnCouponCheckedListener(this);
        initViews();
    }

    private void initViews() {
        ecardInput = (EditText) findViewById(R.id.edt_ecard_input);
        findViewById(R.id.btn_use).setOnClickListener(this);
        totalText = (TextView) findViewById(R.id.tv_ecard_total_value);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        // This list view id comes from the pull-to-refresh library's resources, not from the app's
        // own resources.
        listView = ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
        listView.setAdapter(usableAdapter);
        listView.getSetting().setLoadingTip(R.string.tip_loading_coupons);
        listView.getSetting().setNoDataLabel(R.string.tip_no_coupons);
        listView.setIOnRefreshListener(this);

        tabLayout = (RectangleTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setIOnTabLayoutListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        orderExtra = intent.getParcelableExtra(EXTRA_ORDER);

        ArrayList<Coupon> codes = intent.getParcelableArrayListExtra(EXTRA_ECODES);
        // A non-empty EXTRA_ECODES list replaces the local selection once and is then removed, so
        // a later resume keeps the user's changes. A missing or empty one keeps it.
        if (CollectionUtil.size(codes) > 0) {
            checkedCoupons.clear();
            checkedCoupons.addAll(codes);
            intent.removeExtra(EXTRA_ECODES);
        }
        // Runs before loading so an incoming selection shows at once, but it still reads 0 until
        // usableAdapter has rows (see updateTotalText).
        updateTotalText();

        // Runs on every resume, so coming back to this screen reloads both lists.
        listView.showLoadingProgress();
        refreshCoupons();

    }

    private void refreshCoupons() {
        loadBindedCoupons();
    }

    private void finishWithResult() {
        // Every back path reports RESULT_CANCELED with an empty intent, so the caller gets no
        // coupon list.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finishWithAnim(R.anim.activity_finish_left_enter, R.anim.activity_finish_right_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        // The back key is consumed here and sent to cancelEcodePay instead of closing the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEcodePay();
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    /**
     * 无提交信息,直接返回上级页面;有提交信息,提示用户撤销提交信息(若总额度大于0)
     */
    public void cancelEcodePay() {
        // 用户没有提交,直接返回上级页面
        if (getTotalCouponValue().doubleValue() == 0) {
            // A zero total, which includes an empty selection, closes the screen without asking.
            finishWithResult();
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult();
                }
            };
            // Only the "是" button has a listener, and choosing it closes the screen with
            // RESULT_CANCELED.
            MovieDialog.showDialog(mContext, "现在返回上一页将取消您已经提交的券码，真的要这样做吗？", "否", null, "是", listener);
        }
    }

    @Override
    public void onBackPressed() {
        cancelEcodePay();
    }

    @Override
    public void performBackPressed() {
        cancelEcodePay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use:
                // Blank or whitespace-only input is rejected before any request is made, but the
                // text that gets sent is the untrimmed input.
                if (TextUtils.isEmpty(getInputCode().trim())) {
                    toast("请输入有效的优惠券/兑换券");
                    return;
                }

                // Stops new codes once the accepted total covers the order. For example, an order
                // of 30 with accepted coupons worth 20 and 10 is refused here.
                if (getTotalCouponValue().doubleValue() >= orderExtra.getOrderMoney()) {
                    toast("亲，您已提交的券码总额已足够抵扣该订单哦～");
                    return;
                }

                // Whichever callback ends the bindCoupon/verifyCoupon chain dismisses this dialog.
                showProgressDialog();
                bindCoupon();
                break;
            case R.id.btn_commit:
                // 将选中的券码返回给调用页面
                ArrayList<Coupon> codes = new ArrayList<Coupon>(checkedCoupons);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EXTRA_ECODES, codes);
                setResult(Activity.RESULT_OK, intent);
                finishWithAnim(R.anim.activity_finish_left_enter, R.anim.activity_finish_right_exit);
                break;

            default:
                break;
        }

    }

    private void bindCoupon() {
        // Only a successful bind goes on to the order check in verifyCoupon; that check is what
        // dismisses the progress dialog.
        CouponQuery.bind(mContext, getInputCode(), new Callback<Coupon>() {
            @Override
            public void onSuccess(Coupon rstData, HttpResponse response) {
                verifyCoupon(rstData);
            }

            @Override
            public void onFailure(int errorCode, String error, HttpResponse response) {
                dismissProgressDialog();
                toast(error);
            }
        });
    }

    private String getInputCode() {
        return ecardInput.getText().toString();
    }

    /**
     * Adds each value through its decimal string, so "0.1" and "0.2" sum to exactly 0.3. An empty
     * selection gives 0.
     */
    private BigDecimal getTotalCouponValue() {
        BigDecimal total = new BigDecimal("0");

        if (null != checkedCoupons) {
            for (Coupon coupon : checkedCoupons) {
                total = total.add(new BigDecimal(coupon.getValue() + ""));
            }
        }

        return total;
    }

    private void updateTotalText() {
        double total = 0;
        // When no usable coupons are loaded, the total shows 0 and commit stays disabled, whatever
        // checkedCoupons holds.
        if (usableAdapter.getCount() > 0) {
            total = getTotalCouponValue().doubleValue();
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("共抵扣金额：");
        // String.valueOf on a double prints 20 as "20.0" and 12.5 as "12.5".
        sb.append(String.valueOf(total));
        sb.append("元");
        // Colors only the amount and the unit, from the end of the label to the end of the text.
        sb.setSpan(new ForegroundColorSpan(color(R.color.app_blue)), "共抵扣金额：".length(), sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalText.setText(sb);

        // Committing needs a positive total.
        commitButton.setEnabled(total > 0);
    }

    private void loadBindedCoupons() {
        CouponQuery.binded(mContext, orderExtra.getOrderId(), new Callback<CouponResultData>() {
            @Override
            public void onSuccess(CouponResultData rstData, HttpResponse response) {

                List<Coupon> rightCoupons = rstData.getRightCoupon();
                // Both lists are replaced, not merged, so coupons that verifyCoupon added locally
                // disappear on refresh unless the server returns them.
                usableAdapter.clearDataSimple();
                usableAdapter.addData(rightCoupons);

                Coupon couponChecked = null;
                // 本地没有选中的券码时,默认选中一张优惠券
                if (CollectionUtil.isEmpty(checkedCoupons)) {
                    // Takes the first coupon the server marks as selected.
                    int size = CollectionUtil.size(rightCoupons);
                    for (int i = 0; i < size; i++) {
                        couponChecked = rightCoupons.get(i);
                        if (couponChecked.isSelected()) {
                            checkedCoupons.add(couponChecked);
                            break;
                        }
                    }
                }

                // Marks the coupons in the adapter. A default picked by the loop is then taken out
                // of checkedCoupons and passed to onCouponCheckedChanged, so the order-amount
                // guard and server verification run as if the user had checked it, with the total
                // not yet including it.
                usableAdapter.checkCoupons(checkedCoupons);
                if (null != couponChecked) {
                    checkedCoupons.remove(couponChecked);
                    onCouponCheckedChanged(couponChecked, true);
                }
                // Applies checkedCoupons again after the removal, so the adapter matches the field
                // until verification answers.
                usableAdapter.checkCoupons(checkedCoupons);
                
                unusableAdapter.clearDataSimple();
                unusableAdapter.addData(rstData.getWrongCoupon());

                // The empty-list tip follows whichever tab is visible.
                ListViewHelper.handleNoDataTip(listView, (selectedTab == 0) ? usableAdapter : unusableAdapter);
                updateTotalText();
            }

            @Override
            public void onFailure(int errorCode, String error, HttpResponse response) {
                // On failure the lists keep their old rows; only the tip and the total are
                // refreshed.
                ListViewHelper.handleNoDataTip(listView, (selectedTab == 0) ? usableAdapter : unusableAdapter);
                updateTotalText();
            }
        });
    }

    private void verifyCoupon(final Coupon coupon) {
        CouponQuery.check(mContext, orderExtra.getOrderId(), coupon.getCouponId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void rstData, HttpResponse response) {
                dismissProgressDialog();
                // A successful HTTP call can still carry a refusal: a "detail" key means the
                // coupon was not accepted for this order.
                JSONObject object = ParseUtil.parseJSONObject(response.data);
                if (object.containsKey("detail")) {
                    // 优惠卷错误提示
                    String detail = ParseUtil.parseString(object, "detail");

                    // "detail" may be a plain message or an object keyed by coupon id. The
                    // per-coupon message is used when present; otherwise the whole value is shown
                    // as a string.
                    try {
                        JSONObject jsonObject = object.getJSONObject("detail");
                        if (null != jsonObject && jsonObject.containsKey(coupon.getCouponId())) {
                            detail = jsonObject.getString(coupon.getCouponId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toast(detail);

                    // A refused coupon goes into the unusable list, and that tab is shown,
                    // scrolled to the top.
                    unusableAdapter.addData(coupon);
                    tabLayout.setSelectedIndex(1);
                    // onTabSelected is also called directly; its guard on selectedTab makes a
                    // repeated call harmless.
                    onTabSelected(1);
                    ListViewHelper.handleNoDataTip(listView, unusableAdapter);
                    listView.setSelection(0);
                } else {
                    String couponsStr = ParseUtil.parseString(object, "coupons");
                    List<Coupon> coupons = ParseUtil.parseArray(couponsStr, Coupon.class);

                    if (!CollectionUtil.isEmpty(coupons)) {
                        // An accepted coupon is only added to the usable list here. It is not
                        // checked or counted until the user checks it.
                        usableAdapter.addData(coupon);
                        tabLayout.setSelectedIndex(0);
                        onTabSelected(0);
                        ListViewHelper.handleNoDataTip(listView, usableAdapter);
                        listView.setSelection(0);
                        
                        // 发送绑定有效优惠券的事件
                        EventBusManager.postEvent("event_tag_bind_valid_coupon", new BindValidCouponEvent());
                    } else {
                        toast("该券码验证失败，请您稍后重试..");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error, HttpResponse response) {
                dismissProgressDialog();
                RequestWrapper.toastResultError(mContext, response);
                // A failed check is handled the same way as a refusal.
                unusableAdapter.addData(coupon);
                tabLayout.setSelectedIndex(1);
                onTabSelected(1);
                ListViewHelper.handleNoDataTip(listView, unusableAdapter);
                listView.setSelection(0);
            }
        });
    }

    /**
     * Re-checks the adapter's whole checked set against the order in one request. coupon is the
     * one whose state just changed; if the set is refused the list shows checkedCoupons again.
     */
    private void verifyCheckedCoupons(final Coupon coupon) {
        // Builds the request from the adapter's checked set, which already includes or leaves out
        // the coupon just toggled.
        String usedCoupons = ModelHelper.getUsedCoupons(usableAdapter.getCheckedCoupons());
        // With nothing checked, the selection is cleared locally without a request, and the total
        // drops to 0.
        if (TextUtils.isEmpty(usedCoupons)) {
            checkedCoupons = new ArrayList<Coupon>();
            usableAdapter.checkCoupons(checkedCoupons);
            updateTotalText();
            dismissProgressDialog();
            return;
        }

        // 二次验证
        showProgressDialog();
        CouponQuery.check(mContext, orderExtra.getOrderId(), usedCoupons, new Callback<Void>() {
            @Override
            public void onSuccess(Void rstData, HttpResponse response) {
                dismissProgressDialog();
                JSONObject object = ParseUtil.parseJSONObject(response.data);
                if (object.containsKey("detail")) {
                    // 优惠卷错误提示
                    String detail = ParseUtil.parseString(object, "detail");
                    toast(detail);

                    // A refusal restores the previous accepted set in the adapter, which undoes
                    // the toggle.
                    usableAdapter.checkCoupons(checkedCoupons);
                } else {
                    String couponsStr = ParseUtil.parseString(object, "coupons");
                    List<Coupon> coupons = ParseUtil.parseArray(couponsStr, Coupon.class);

                    if (!CollectionUtil.isEmpty(coupons)) {
                        // The server's coupon list, not the local one, becomes the accepted set.
                        checkedCoupons = new ArrayList<Coupon>();
                        checkedCoupons.addAll(coupons);

                        usableAdapter.checkCoupons(checkedCoupons);
                        ecardInput.setText("");

                        updateTotalText();
                    } else {
                        // An answer with neither "detail" nor coupons undoes only the coupon just
                        // toggled.
                        usableAdapter.uncheck(coupon);
                        toast("该券码验证失败，请您稍后重试..");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error, HttpResponse response) {
                dismissProgressDialog();
                usableAdapter.uncheck(coupon);
                RequestWrapper.toastResultError(mContext, response);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both lists from the server.
        refreshCoupons();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onCouponCheckedChanged(Coupon coupon, boolean isChecked) {
        // The guard uses the total already accepted, which does not yet include coupon. For
        // example, with an order of 30 and 30 already accepted, a new check is undone at once.
        // Unchecking always goes on to verification.
        if (isChecked && getTotalCouponValue().doubleValue() >= orderExtra.getOrderMoney()) {
            toast("亲，您已提交的券码总额已足够抵扣该订单哦～");
            usableAdapter.uncheck(coupon);
        } else {
            verifyCheckedCoupons(coupon);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Selecting the same tab again does nothing, so both the tab layout and direct calls can
        // trigger this safely.
        if (selectedTab != position) {
            selectedTab = position;

            if (selectedTab == 0) {
                listView.setAdapter(usableAdapter);
            } else {
                listView.setAdapter(unusableAdapter);
            }

            ListViewHelper.handleNoDataTip(listView, (selectedTab == 0) ? usableAdapter : unusableAdapter);
        }
    }
}
