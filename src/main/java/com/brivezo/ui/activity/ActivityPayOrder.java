/*
 * Runs the ticket payment screen for the order passed in the launching intent as a PayOrderExtra.
 * It shows the order with a fifteen-minute countdown, loads payment options, bound coupons and
 * usable red-packet credit from the server, and lets the user combine one deduction with a cash
 * payment method. Every load callback and user choice ends in refreshPriceInfo, which recomputes
 * the deductions, the amount still due and the pay button. Coupons and red-packet credit exclude
 * each other through confirmation dialogs. Paying calls OrderQuery.confirm and then PayHelper;
 * success from a plugin callback or from onActivityResult leads to onPayFinished, which reloads
 * the order and opens the finish page.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.FragmentUtils;
import com.brivezo.core.PaymentHelper;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.DeleteOrderEvent;
import com.brivezo.core.eventbus.events.RefreshOrderEvent;
import com.brivezo.core.preference.Preferences;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.jdpay.JdPayer;
import com.brivezo.lib.payment.unionpay.UnionPayer;
import com.brivezo.lib.payment.yipay.YiPayer;
import com.brivezo.model.PayInfo;
import com.brivezo.model.PaymentConfig;
import com.brivezo.model.Promotion;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.redpacket.AvailableBanlace;
import com.brivezo.model.user.User;
import com.brivezo.model.wrapper.CouponResultData;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.query.RedPacketQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.ui.fragments.orders.FragmentOrderInfoTicket;
import com.brivezo.util.BigDecimalUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.widget.SwitchButton;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.flat.FlatButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 支付订单页面
 */
public class ActivityPayOrder extends CommonActivity implements OnClickListener, PaymentLayout.IPaymentLayoutListener,
        SwitchButton.IOnSwitchChangedListener {

    /**
     * Delay before scrollToBottom reads the order block's bottom edge, so the fragment's content
     * has had time to lay out and the measured height is final.
     */
    private static final int SCROLL_DELAY_MS = 800;
    /**
     * Red-packet amount usable on this order, as returned by loadUsableRedPacket; it is the full
     * deduction when the switch is on, and it stays 0 until that query succeeds.
     */
    private double redPacketBalance;
    /**
     * Only ever set to true, by loadOrderDetail when the order carries an activity id other than
     * empty or "0"; hideRedPacketPay then hides the red-packet row.
     */
    private boolean hasActivity;
    // 是否使用了兑换券
    private boolean redPacketUsed = false;

    // 正在交易订单信息
    private PayOrderExtra payOrderExtra;
    // 订单来源页面
    private String sourceActivity;
    // 选中的兑换券
    private ArrayList<Coupon> coupons;
    // 选中的支付渠道
    private String checkedPayment = "";
    /**
     * Created in onCreate before any user action can reach confirmOrder, which hands it the chosen
     * channel and the server's pay data.
     */
    private PayHelper payHelper;
    // 支付倒计时计时器
    private PayCountDownTimer countDownTimer;
    // 影院须知
    private TextView noticeView;
    // 手机号码
    private EditText phoneEdit;
    // 滚动视图
    private ScrollView scrollView;
    // 滚动高度
    private int scrollTop;
    // 支付倒计时
    private TextView countDownView;
    // 订单信息
    private FrameLayout orderInfoLayout;
    /**
     * Built once by addOrderInfoFragment; the null check there keeps the countdown and fragment
     * from being created twice.
     */
    private FragmentOrderInfoTicket orderInfoFragment;
    // 支付选项父布局
    private View paymentsLayout;
    // 兑换券支付布局
    private View ecardPayLayout;
    // 使用兑换券张数
    private TextView usedEcardCountView;
    // 参与支付的兑换券
    private TextView validCouponMoneyView;
    // 红包账户余额
    private TextView redPacketMoneyView;
    // 红包支付布局
    private View redPacketPayLayout;
    // 参与支付的红包余额
    private TextView validRedPacketMoneyView;
    // 红包开关
    private SwitchButton redPacketSwitch;
    // 订单金额
    private TextView orderMoneyView;
    // 活动优惠
    private TextView discountActivityView;
    // 优惠券优惠
    private TextView discountCouponView;
    // 红包优惠
    private TextView discountRedPacketView;
    // 实付金额
    private TextView payAgioView;
    // 实付金额2
    private TextView payAgio2View;
    // 有优惠信息时显示
    private View activityLayout;
    // 活动标题
    private TextView activityTitleView;
    // 活动详情
    private TextView activityView;
    // 支付选项布局
    private PaymentLayout paymentLayout;
    // 空布局
    private EmptyLayout emptyLayout;
    // 确认支付按钮
    private FlatButton payButton;

    /**
     * Shared by every channel PayHelper dispatches to; each callback records the latest result and
     * channel in Preferences under the same two keys.
     */
    private IOnPayListener payListener = new IOnPayListener() {
        @Override
        public void onPayPluginSucceed(String paymentMethod, String result) {
            // The success stat and saving the phone come first, because onPayFinished navigates
            // away. confirmOrder also calls this directly, with a null channel, when nothing is
            // left to pay in cash.
            statPaySuccess();
            UserManager.saveTradePhone(getPhone());
            onPayFinished();
            // 记录最新支付状态
            Preferences.put(mContext, "pay_result", "success");
            Preferences.put(mContext, "pay_channel", paymentMethod);
        }

        @Override
        public void onPayWapSucceed(String paymentMethod, PayResult response) {
            Progress.dismissProgress();
            // The channel returned a web payment, so the progress dialog is closed and
            // ActivityWapPay is started with request code 47; the outcome then arrives through
            // onActivityResult.
            Intent intent = new Intent(mContext, ActivityWapPay.class);
            intent.putExtra("extra_payment", paymentMethod);
            intent.putExtra("extra_pay_info", response);
            startActivityForResult(intent, 47);
            // 记录最新支付状态
            Preferences.put(mContext, "pay_result", "success");
            Preferences.put(mContext, "pay_channel", paymentMethod);
        }

        @Override
        public void onPayFailure(String paymentMethod, String message) {
            // Failure closes the progress dialog opened by pay and shows the channel's message,
            // leaving the user on this page to try again.
            StatisticComponent.event(mContext, "pay_order_failure");
            // 记录最新支付状态
            Preferences.put(mContext, "pay_result", "failure");
            Preferences.put(mContext, "pay_channel", paymentMethod);
            Progress.dismissProgress();
            toast(message);
        }

        // Cancel only records an "unknown" result; it changes no views.
        @Override
        public void onPayCancel(String paymentMethod) {
            // 记录最新支付状态
            Preferences.put(mContext, "pay_result", "unknown");
            Preferences.put(mContext, "pay_channel", paymentMethod);
        }
    };

    /**
     * Setup order matters: initViews must run first because showOrderAmount, refreshPriceInfo and
     * the fragment code all read the view fields, and payOrderExtra must be present in the intent,
     * since most methods dereference it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        // "extra_order" carries the order being paid; "extra_source_activity" is compared with
        // "from_movie" and "from_cinema" for statistics only.
        Intent intent = getIntent();
        payOrderExtra = (PayOrderExtra) intent.getParcelableExtra("extra_order");
        sourceActivity = intent.getStringExtra("extra_source_activity");
        initViews();
        payHelper = new PayHelper(this);
        // Calls refreshPriceInfo while coupons is null and redPacketBalance is 0, so the first
        // total equals the full order money.
        showOrderAmount();
        addOrderInfoFragment();
        refreshPriceInfo();

        // 订单信息布局完成后滚动到底部
        orderInfoLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                scrollToBottom();
                // Removing the listener inside its own callback makes the scroll happen only once,
                // on the first layout of the order block; later relayouts leave the scroll
                // position alone.
                orderInfoLayout.removeOnLayoutChangeListener(this);
            }
        });
        // Network loads start only after the views and fragment exist, because their callbacks
        // write straight into those views.
        loadData();
        // Registration lets onSubscribedEvent receive the coupon-bound tag; it is paired with the
        // unregister in onDestroy.
        EventBusManager.register(this);
        BuryPoint.sendPoint(mContext, "pay-order", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalances();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views and the pay button after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBusManager.unregister(this);
    }

    /**
     * The order detail and promotion are requested at once. The notice, red-packet and coupon
     * queries wait 100 ms on a timer composed with bindToLifecycle and observed on the main
     * thread, so their callbacks can update views directly.
     */
    private void loadData() {
        loadOrderDetail();
        //读取活动信息
        if (!TextUtil.isEmpty(payOrderExtra.getPromotionId())) {
            loadPromotion();
        }
        // 延迟加载影院须知、红包及兑换券信息
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        loadCinemaNotice();
                        loadUsableRedPacket();
                        loadRedPacketBalance();
                        loadCoupons();
                    }
                });
        // Runs right away; a valid number from the server replaces the last-trade phone prefilled
        // by initViews.
        loadOrderPhone();
    }

    /**
     * Fired on the main thread when a coupon is bound elsewhere; it only bumps the displayed count
     * and does not change coupons or the price.
     */
    @Override
    @Subscribe(tags = {@Tag("event_tag_bind_valid_coupon")}, thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent baseEvent) {
        // The tag always holds an Integer written by showCouponCount, starting at 0 from
        // initViews; for example, a tag of 2 makes the label show 3.
        showCouponCount(NumberUtil.parseInt(usedEcardCountView.getTag().toString()) + 1);
    }

    /**
     * 获取当前订单的手机号码
     */
    private void loadOrderPhone() {
        // The server number is used only if VerifyUtil.isPhoneNum accepts it; otherwise the
        // prefilled value stays.
        OrderQuery.orderMobile(mContext, new Callback<String>() {
            @Override
            public void onSuccess(@NonNull String mobileNumber, HttpResponse response) {
                super.onSuccess(mobileNumber, response);
                if (!VerifyUtil.isPhoneNum(mobileNumber)) {
                    return;
                }
                phoneEdit.setText(mobileNumber);
            }
        });
    }



    /**
     * 加载影院须知
     */
    private void loadCinemaNotice() {
        // Success and failure both pass through showNotice, so a failed request shows an empty
        // notice instead of stale text.
        CinemaQuery.detail(mContext, payOrderExtra.getCinemaId(), new Callback<Cinema>() {
            @Override
            public void onSuccess(@NonNull Cinema result, HttpResponse response) {
                showNotice(result.getNotice());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                showNotice("");
            }

            private void showNotice(String notice) {
                if (TextUtil.isEmpty(notice)) {
                    noticeView.setText("");
                } else {
                    // "\r\n" is replaced before a lone "\n", so Windows line ends become one break
                    // without a stray carriage return; Html.fromHtml ignores raw newlines, hence
                    // the "<br>" tags.
                    if (notice.contains("\r\n")) {
                        notice = notice.replace("\r\n", "<br>");
                    }
                    if (notice.contains("\n")) {
                        notice = notice.replace("\n", "<br>");
                    }
                    noticeView.setText(Html.fromHtml(notice));
                }
            }
        });
    }

    /**
     * 加载已绑定的兑换券数量
     */
    private void loadCoupons() {
        // The count shown is the size of getRightCoupon from the bound-coupon result; on failure
        // it falls back to 0.
        CouponQuery.binded(mContext, payOrderExtra.getOrderId(), new Callback<CouponResultData>() {
            @Override
            public void onSuccess(@NonNull CouponResultData result, HttpResponse response) {
                showCount(CollectionUtil.size(result.getRightCoupon()));
            }

            @Override
            public void onFailure(int i, String s, HttpResponse httpResponse) {
                showCount(0);
            }

            private void showCount(int count) {
                showCouponCount(count);
            }

        });
    }

    /**
     * 显示可用的兑换券数量
     */
    private void showCouponCount(int count) {
        // The raw count is kept in the view's tag so onSubscribedEvent can add one without parsing
        // the formatted label text.
        usedEcardCountView.setTag(count);
        usedEcardCountView.setText(string(R.string.count_unit_zhang, count));
    }

    /**
     * 延迟滚动使支付信息可见
     */
    private void scrollToBottom() {
        // scrollTop stays 0 until this timer fires; submitPay later scrolls back to it when the
        // phone number is invalid.
        Observable.timer(SCROLL_DELAY_MS, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // The bottom of the order block is where the payment section starts, so
                        // scrolling there brings the payment options into view.
                        scrollTop = orderInfoLayout.getBottom();
                        scrollView.smoothScrollTo(0, scrollTop);
                    }
                });
    }

    /**
     * 显示订单金额
     */
    private void showOrderAmount() {
        // The activity discount comes straight from the extra, and the displayed order money is
        // unit price times count, while every deduction calculation uses getOrderMoney instead.
        discountActivityView.setText(string(R.string.money_unit_symbol_, payOrderExtra.getDiscountAmount()));
        orderMoneyView.setText(string(R.string.money_unit_symbol, payOrderExtra.getUnitPrice() * payOrderExtra.getCount()));
        refreshPayments();
        // The checked payment is cleared here so that refreshPriceInfo and refreshPayButton start
        // from the unselected state.
        paymentLayout.clearCheckedPayment();
        refreshPriceInfo();
    }



    /**
     * 加载活动详情
     */
    private void loadPromotion() {
        // A non-empty response is shown as a one-button dialog; an empty one, or a failed request,
        // shows nothing.
        OrderQuery.queryOrderPromotion(mContext, payOrderExtra.getOrderId(), payOrderExtra.getPromotionId(), new Callback<String>() {

            @Override
            public void onSuccess(@NonNull String result, HttpResponse response) {
                if (!TextUtil.isEmpty(result)) {
                    MovieDialog.showDialog(mContext, result, com.brivezo.core.R.string.confirm, null, -1, null);
                }
            }
        });

    }

    /**
     * 初始化视图及事件
     */
    private void initViews() {
        // Finds views, installs listeners and sets neutral initial states; the red-packet row and
        // switch stay disabled until refreshRedPacketState sees a positive usable amount.
        noticeView = (TextView) findViewById(R.id.tv_notice);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        // 默认使用上次交易的手机号
        String phone = UserManager.getLastTradePhone();
        // The last phone saved by UserManager.saveTradePhone after a successful payment is the
        // default; loadOrderPhone may overwrite it.
        phoneEdit.setText(phone);
        // Caps input at 11 characters; VerifyUtil.isPhoneLegal in submitPay does the real check.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        activityLayout = findViewById(R.id.lay_activity);
        activityTitleView = (TextView) findViewById(R.id.tv_activity_title);
        activityView = (TextView) findViewById(R.id.tv_activity);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
        titleLayout.setTitle(R.string.title_pay_order);
        titleLayout.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });

        scrollView = (ScrollView) findViewById(R.id.sv);
        countDownView = (TextView) findViewById(R.id.tv_pay_count_down);
        // The countdown uses a font from assets; onFinish later shrinks the text size to fit the
        // expiry message.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "QuartzRegular.ttf"); // 设置字体
        countDownView.setTypeface(typeFace);// 设置字体
        countDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_large));
        orderInfoLayout = (FrameLayout) findViewById(R.id.lay_order_info);
        paymentsLayout = findViewById(R.id.lay_payments);
        //兑换券支付布局事件
        ecardPayLayout = findViewById(R.id.lay_ecard_pay);
        ecardPayLayout.setOnClickListener(this);
        usedEcardCountView = (TextView) findViewById(R.id.tv_used_ecard_count);
        // Seeds the count tag with 0 so onSubscribedEvent always finds an integer to increment.
        showCouponCount(0);

        redPacketPayLayout = findViewById(R.id.lay_redpacket_pay);
        redPacketPayLayout.setOnClickListener(this);
        // Disabled until loadUsableRedPacket reports a usable amount above zero.
        redPacketPayLayout.setEnabled(false);

        validCouponMoneyView = (TextView) findViewById(R.id.tv_valid_coupon_money);
        redPacketMoneyView = (TextView) findViewById(R.id.tv_redpacket_money);
        orderMoneyView = (TextView) findViewById(R.id.tv_order_money);
        discountActivityView = (TextView) findViewById(R.id.tv_discount_activity);
        discountCouponView = (TextView) findViewById(R.id.tv_discount_coupon);
        discountRedPacketView = (TextView) findViewById(R.id.tv_discount_red_packet);
        payAgioView = (TextView) findViewById(R.id.tv_pay_agio);
        payAgio2View = (TextView) findViewById(R.id.tv_pay_agio2);

        validRedPacketMoneyView = (TextView) findViewById(R.id.tv_valid_redpacket_money);
        // Shows 0 as the usable red-packet amount until refreshRedPacketState formats the real
        // value.
        validRedPacketMoneyView.setText(string(R.string.pay_order_redpacket_valid, 0));
        redPacketSwitch = (SwitchButton) findViewById(R.id.swbtn_used_redpacket);
        redPacketSwitch.setIOnSwitchChangedListener(this);
        redPacketSwitch.setSwitched(false);
        // The listener is attached before setSwitched(false), so any switch events later go
        // through onSwitchChanged.
        redPacketSwitch.setEnabled(false);

        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
        paymentLayout.setIPaymentLayoutListener(this);

        emptyLayout = (EmptyLayout) findViewById(R.id.lay_empty);
        emptyLayout.setLoadingText("正在加载，请稍候...");
        emptyLayout.setNoDataContent("试试点击叫醒它");
        // Retry from the empty state reloads both balances and the payment configuration, since
        // either can affect what the payment list shows.
        emptyLayout.setNoDataTipClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoadingProgress();
                refreshBalances();
                refreshPayments();
            }
        });

        payButton = (FlatButton) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
    }

    /**
     * 获取输入的手机号
     */
    private String getPhone() {
        // Returns whatever is typed; validity is checked only in submitPay.
        return phoneEdit.getText().toString();
    }

    /**
     * 添加订单信息视图
     */
    private void addOrderInfoFragment() {
        // The countdown is tied to a stored creation time per order id: the first visit saves
        // "now", and later visits reuse it, so reopening the page continues the same
        // fifteen-minute window instead of restarting it.
        if (orderInfoFragment == null) {
            orderInfoFragment = new FragmentOrderInfoTicket();

            // 设置定时器
            if (Preferences.getOrderCreateTime(this, payOrderExtra.getOrderId()) == 0) {
                // 保存订单创建时间
                Preferences.saveOrderCreateTime(this, payOrderExtra.getOrderId(), System.currentTimeMillis());
            }
            // Example: an order created 5 minutes ago gives 900000 − 300000 = 600000 ms, so the
            // timer starts at 10:00. If more than 15 minutes have passed the value is negative,
            // and Android's CountDownTimer calls onFinish immediately, expiring the page.
            long createOrderTime = Preferences.getOrderCreateTime(this, payOrderExtra.getOrderId());
            long phoneTime = 15 * 60 * 1000;
            countDownTimer = new PayCountDownTimer(phoneTime - (System.currentTimeMillis() - createOrderTime), 1000);
            countDownTimer.start();

            Bundle bundle = new Bundle();
            bundle.putParcelable("key_data", payOrderExtra);
            orderInfoFragment.setArguments(bundle);
            // Clearing the container first means only the fragment's view occupies the order block
            // whose layout triggers scrollToBottom.
            orderInfoLayout.removeAllViews();
            FragmentUtils.replace(mManager, R.id.lay_order_info, orderInfoFragment, bundle);
        }
    }

    private void loadOrderDetail() {
        // Success and failure both go through showOrder, with null on failure, so the activity
        // section is hidden rather than left in its layout default.
        OrderQuery.detail(mContext, payOrderExtra.getOrderId(), new Callback<TicketOrder>() {
            @Override
            public void onSuccess(@NonNull TicketOrder result, HttpResponse response) {
                showOrder(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                showOrder(null);
            }

            private void showOrder(TicketOrder ticketOrder) {
                // An empty activity id or "0" leaves hasActivity unchanged, so the red-packet row
                // stays visible.
                if (ticketOrder != null && !TextUtil.isEmpty(ticketOrder.getActivityId()) && !"0".equals(ticketOrder.getActivityId())) {
                    //已有活动
                    hasActivity = true;
                }
                // Hiding runs right after hasActivity may have been set, so the red-packet row
                // disappears as soon as the order detail shows an activity.
                hideRedPacketPay();
                Promotion promotion = ticketOrder == null ? null : ticketOrder.getPromotion();
                if (promotion != null) {
                    String title = promotion.getPromotionTitle();
                    String subTitle = promotion.getPromotionTitleName();
                    activityTitleView.setText(title);
                    // The section shows when either the title or the subtitle is present; the
                    // subtitle line appears only when the subtitle itself is non-empty.
                    if (TextUtil.isEmpty(title) && TextUtil.isEmpty(subTitle)) {
                        activityLayout.setVisibility(View.GONE);
                    } else {
                        activityLayout.setVisibility(View.VISIBLE);
                        if (!TextUtil.isEmpty(subTitle)) {
                            activityView.setText(string(R.string.pay_activity_title, subTitle));
                            activityView.setVisibility(View.VISIBLE);
                        } else {
                            activityView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    activityLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Shows the loading state before the request so a retry never displays a stale payment list.
     */
    private void refreshPayments() {
        showPaymentLoading();
        loadPaymentConfig();
    }

    /**
     * 无支付选项
     */
    private void showNoPaymentTip() {
        // Shows the empty layout's no-data tip, whose click listener from initViews retries the
        // loads.
        paymentsLayout.setVisibility(View.GONE);
        emptyLayout.showNoDataTip();
    }

    /**
     * 显示支付选项加载中
     */
    private void showPaymentLoading() {
        paymentsLayout.setVisibility(View.GONE);
        emptyLayout.showLoadingProgress();
    }

    /**
     * 加载支付信息
     */
    private void loadPaymentConfig() {
        if (null != payOrderExtra) {
            // A null or empty list on success, or any failure, ends in showNoPaymentTip; a
            // non-empty list is sorted before display.
            OrderQuery.paymentConfig(mContext, payOrderExtra.getOrderId(), new Callback<List<PaymentConfig>>() {

                @Override
                public void onSuccess(@NonNull List<PaymentConfig> result, HttpResponse response) {
                    showConfig(result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                    showConfig(null);
                }

                private void showConfig(List<PaymentConfig> data) {
                    // 不为空表示有支付选项
                    boolean isEmpty = CollectionUtil.isEmpty(data);
                    if (isEmpty) {
                        showNoPaymentTip();
                    } else {
                        CollectionUtil.sort(data, new Comparator<PaymentConfig>() {
                            @Override
                            public int compare(PaymentConfig lhs, PaymentConfig rhs) {
                                // Arguments are reversed so the highest sort value comes first;
                                // for example, sort values 1, 3, 2 display as 3, 2, 1.
                                return Double.compare(rhs.getSort(), lhs.getSort());
                            }
                        });
                        showPaymentConfig(data);
                    }
                }
            });
        }
    }


    /**
     * 显示支付信息
     */
    private void showPaymentConfig(List<PaymentConfig> data) {
        // Shows the payment block, hides the empty layout and shows the coupon row only if
        // PaymentHelper.isCouponEnable accepts the configuration; refreshPriceInfo then passes the
        // current amount due to the new list.
        paymentsLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // 兑换券是否可用
        if (PaymentHelper.isCouponEnable(data)) {
            ecardPayLayout.setVisibility(View.VISIBLE);
        } else {
            ecardPayLayout.setVisibility(View.GONE);
        }
        paymentLayout.configPayment(data);
        refreshPriceInfo();
    }

    /**
     * 有优惠活动时隐藏红包支付
     */
    private void hideRedPacketPay() {
        // Only hides the row; redPacketSwitch and redPacketBalance are left unchanged.
        if (hasActivity) {
            redPacketPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取账户余额
     */
    private void refreshBalances() {
        // Also runs from onResume, so returning from the recharge page opened by submitPay
        // refreshes the balance and re-evaluates the pay button text.
        UserManager.updateBalances(mContext, new Callback<User>() {

            @Override
            public void onSuccess(@NonNull User data, HttpResponse response) {
                UserManager.updateBalance(data.getVipAccount());
                refreshPriceInfo();
            }
        });
    }

    /**
     * 刷新红包状态
     */
    private void refreshRedPacketState() {
        // Both the row and the switch follow the same rule, so credit can be turned on only when
        // the usable amount is positive.
        redPacketPayLayout.setEnabled(redPacketBalance > 0);
        redPacketSwitch.setEnabled(redPacketBalance > 0);
        // Formats with two decimals, so a usable amount of 5 reads as "5.00".
        String amountUnit = NumberUtil.formatDouble(redPacketBalance, "0.00");
        validRedPacketMoneyView.setText(string(R.string.pay_order_redpacket_valid, amountUnit));
    }

    /**
     * 加载红包余额
     */
    private void loadRedPacketBalance() {
        // This is the account's total red-packet balance, shown for information only; deductions
        // use the per-order amount from loadUsableRedPacket.
        RedPacketQuery.redBalance(mContext, 1, 1, new Callback<Void>() {
            @Override
            public void onSuccess(@NonNull Void result, HttpResponse response) {
                // The total is read from "totalAmount" inside the nested "data" object of the raw
                // response body, not from the typed result, which is Void.
                JSONObject object = ParseUtil.parseJSONObject(response.data);
                object = ParseUtil.parseJSONObject(object, "data");
                double balance = ParseUtil.parseDouble(object, "totalAmount");
                showBalance(balance);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                showBalance(0);
            }

            private void showBalance(double balanceMoney) {
                redPacketMoneyView.setText(string(R.string.money_unit_yuan, balanceMoney));
            }
        });
    }

    /**
     * 加载当前订单可以使用的红包
     */
    private void loadUsableRedPacket() {
        // Asks the server how much red-packet credit this order may use, given its money and id;
        // this is what the switch deducts.
        RedPacketQuery.orderUsableMoney(mContext, payOrderExtra.getOrderMoney(), payOrderExtra.getOrderId(),
                new Callback<AvailableBanlace>() {

                    @Override
                    public void onSuccess(@NonNull AvailableBanlace result, HttpResponse response) {
                        // Stores the amount before refreshing, because both refreshRedPacketState
                        // and refreshPriceInfo read redPacketBalance.
                        redPacketBalance = result.getAvailableAmount();
                        refreshRedPacketState();
                        refreshPriceInfo();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                        // With 0 stored, the switch is disabled and getRedPacketDeduction returns
                        // zero on its next call.
                        redPacketBalance = 0;
                        refreshRedPacketState();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the coupon row, the red-packet row and the pay button; all three
        // were registered in initViews.
        switch (v.getId()) {
            case R.id.lay_ecard_pay:
                // Coupons and red-packet credit exclude each other, so while the switch is on the
                // user must confirm turning it off before choosing coupons.
                if (redPacketSwitch.isSwitchOn()) {
                    showEcardUnuseDialog();
                    return;
                }
                gotoCouponPage();
                break;
            case R.id.lay_redpacket_pay:
                // The whole row acts as the switch's toggle; it can only be clicked once
                // refreshRedPacketState has enabled it.
                redPacketSwitch.toggle();
                break;
            case R.id.btn_pay:
                submitPay();
                // The point is sent after submitPay returns, whatever its outcome; redPacketUsed
                // here is true when coupons carry value, as set in refreshPriceInfo.
                sendPayPoint(checkedPayment, redPacketUsed);
                break;
        }
    }

    /**
     * 跳转兑换券页面
     */
    private void gotoCouponPage() {
        // Passes the current selection so the coupon page opens with it; request code 5000 is the
        // one onActivityResult handles to update coupons.
        Intent intent = new Intent(mContext, ActivityPayByCoupon.class);
        intent.putExtra("extra_order", payOrderExtra);
        intent.putExtra("extra_ecodes", coupons);
        startActivityForResultWithAnim(intent, 5000,
                R.anim.activity_start_right_enter, R.anim.activity_start_left_exit);
    }

    /**
     * 校验手机号和支付方式后发起支付，并统计点击事件
     */
    private void submitPay() {
        // Clears focus before validating the phone field; on failure the cursor moves to the end
        // of the text and the view scrolls to scrollTop.
        phoneEdit.clearFocus();
        if (!VerifyUtil.isPhoneLegal(mContext, phoneEdit)) {
            int length = phoneEdit.getText().length();
            this.phoneEdit.setSelection(length);
            scrollView.smoothScrollTo(0, scrollTop);
            return;
        }

        // Amount due after coupons or red packet. With a null payment and an amount above 0 the
        // user must pick a method; with 0 due, pay runs with a null payment and the order is
        // settled by deductions alone.
        double amount = getRemainingAmount().doubleValue();
        String payment = paymentLayout.getCheckedPayment();
        if (null == payment && amount > 0) {
            toast("请选择支付方式");
        } else if ("balance".equalsIgnoreCase(payment) && UserManager.getBalance() < amount) {
            ActivityCtrl.gotoActivitySimple(mContext, ActivityChargeAccount.class);
        } else {
            // 统计点击事件
            StatisticComponent.event(this, "pay_order",
                    "method", payment);
            // 统计订单是来自影片还是影院
            if ("from_movie".equals(sourceActivity)) {
                StatisticComponent.event(this, "pay_order_from_movie");
            } else {
                StatisticComponent.event(this, "pay_order_from_cinema");
            }
            // Anything other than "from_movie", including a null source, is counted as from a
            // cinema here.
            pay(payment);
        }
    }

    /**
     * 删除订单并通知
     */
    private void deleteOrder() {
        // Success and failure both end in finishDelete, so the user always leaves the page once
        // deletion was confirmed.
        OrderQuery.delete(mContext, payOrderExtra.getOrderId(), new Callback<Void>() {
            @Override
            public void onSuccess(@NonNull Void result, HttpResponse response) {
                finishDelete();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                finishDelete();
            }

            // Posts a delete event carrying only the order id, closes the progress dialog opened
            // by onBackButtonPressed, and then goes back.
            private void finishDelete() {
                Progress.dismissProgress();
                Order order = new Order();
                order.setOrderId(payOrderExtra.getOrderId());
                EventBusManager.postEvent("event_tag_delete_order",
                        new DeleteOrderEvent(order));
                performBack(0);
            }
        });
    }

    /**
     * 刷新确定支付按钮
     */
    private void refreshPayButton() {
        // Resets the text and orange style first, then adjusts them, so a previous "充值购票" text or
        // gray style never lingers.
        BigDecimal amount = getRemainingAmount();
        payButton.setText(R.string.action_pay_immediately);
        payButton.setStyle(R.style.Widget_Flat_Orange);

        // 需要支付现金且未选择支付方式时，使用未选择样式
        if (amount.doubleValue() > 0) {
            // With cash due and no method chosen, the button takes the unselected style; with the
            // balance method and a balance below the amount, the text switches to the recharge
            // label that submitPay acts on.
            String payment = paymentLayout.getCheckedPayment();
            if (TextUtil.isEmpty(payment)) {
                payButton.setStyle(R.style.Widget_Flat_PayOrder);
            } else if ("balance".equalsIgnoreCase(payment) && UserManager.getBalance() < amount.doubleValue()) {
                payButton.setText("充值购票");
            }
        } else {
            // When deductions cover the whole order, no payment method may stay selected, which
            // matches submitPay sending a null payment.
            paymentLayout.clearCheckedPayment();
        }
    }

    @Override
    public void onCheckedPaymentChanged(String paymentName) {
        // Keeps the chosen name for sendPayPoint; the price and button are recomputed because the
        // balance method changes the button text.
        checkedPayment = paymentName;
        refreshPriceInfo();
    }

    /**
     * 显示合计
     */
    private void refreshPriceInfo() {
        // Single recomputation point: coupons, red packet, the switch, balances and the payment
        // choice all feed into it. refreshPayButton runs last because it reads the payment layout
        // state that updateBalanceInfo has just received.
        BigDecimal couponBigDecimal = getCouponValue();
        BigDecimal redBigDecimal = getRedPacketDeduction();

        BigDecimal resultBigDecimal = getRemainingAmount();

        // getRemainingAmount already returns at least zero; the check guarantees the displayed
        // total is never negative.
        resultBigDecimal = resultBigDecimal.doubleValue() < 0 ? new BigDecimal("0") : resultBigDecimal;

        // redPacketUsed follows the coupon value, not the switch; it is true whenever selected
        // coupons deduct anything, and sendPayPoint receives it.
        if (couponBigDecimal.doubleValue() > 0) {
            redPacketUsed = true;
            validCouponMoneyView.setText(string(R.string.pay_order_redpacket_valid, couponBigDecimal.doubleValue()));
        } else {
            redPacketUsed = false;
            validCouponMoneyView.setText(R.string.pay_order_unavailable);
        }
        discountCouponView.setText(string(R.string.money_unit_symbol_, couponBigDecimal.doubleValue()));
        discountRedPacketView.setText(string(R.string.money_unit_symbol_, redBigDecimal.doubleValue()));

        String value = string(R.string.money_unit_symbol, String.valueOf(resultBigDecimal));
        payAgioView.setText(value);
        payAgio2View.setText(value);
        // The payment layout receives the final due amount, e.g. 49.9 for an order of 59.9 with 10
        // deducted.
        paymentLayout.updateBalanceInfo(resultBigDecimal.doubleValue());
        refreshPayButton();
    }

    /**
     * 兑换券和红包合计抵扣金额
     */
    private BigDecimal getCouponAndRedPacketTotal() {
        // Because getRedPacketDeduction returns zero whenever coupons have value, this total is
        // always either the coupon value or the red-packet amount, never both.
        return BigDecimalUtil.add(getCouponValue(), getRedPacketDeduction());
    }

    /**
     * 计算剩余的订单金额
     */
    private BigDecimal getRemainingAmount() {
        // 计算订单金额减去兑换券和红包的剩余金额
        BigDecimal orderBigDecimal = new BigDecimal("" + payOrderExtra.getOrderMoney());
        // Order money minus deductions, floored at zero. Building each BigDecimal from a string,
        // as here, keeps decimal values such as 59.9 exact. Example: 59.9 − 10 = 49.9; with a
        // deduction of 70 the result is 0.
        BigDecimal couponBigDecimal = getCouponAndRedPacketTotal();
        BigDecimal resultBigDecimal = orderBigDecimal.subtract(couponBigDecimal);
        if (resultBigDecimal.doubleValue() <= 0) {
            resultBigDecimal = new BigDecimal("0");
        }
        return resultBigDecimal;
    }

    /**
     * 计算已使用的兑换券的金额
     */
    private BigDecimal getCouponValue() {
        // Sums each coupon's value and caps the total at the order money; for example, coupons of
        // 30 and 25 on a 40 order give 40, not 55. A null or empty coupon list gives 0.
        BigDecimal couponBigDecimal = new BigDecimal("0");
        int size = CollectionUtil.size(coupons);
        if (size > 0) {
            BigDecimal per;
            Coupon coupon;
            for (int i = 0; i < size; i++) {
                coupon = coupons.get(i);
                per = new BigDecimal("" + coupon.getValue());
                couponBigDecimal = BigDecimalUtil.add(couponBigDecimal, per);
            }
            if (couponBigDecimal.doubleValue() > payOrderExtra.getOrderMoney()) {
                couponBigDecimal = new BigDecimal(String.valueOf(payOrderExtra.getOrderMoney()));
            }
        }
        return couponBigDecimal;
    }

    /**
     * 计算已使用的红包的金额
     */
    private BigDecimal getRedPacketDeduction() {
        // Returns the full usable amount, not capped by the order money; getRemainingAmount floors
        // the result, so a usable 25 on a 20 order leaves 0 due.
        BigDecimal zeroBigDecimal = new BigDecimal("0");
        // 使用兑换券时，不允许使用红包
        if (getCouponValue().doubleValue() > 0) {
            // Coupons take precedence: any positive coupon value zeroes the red-packet deduction,
            // even if the switch is on.
            return zeroBigDecimal;
        }

        // 使用红包抵扣时为开关打开且红包余额不为零
        if (redPacketSwitch.isSwitchOn() && redPacketBalance > 0) {
            // Both conditions are needed; the switch alone is not enough if the usable amount was
            // reset to 0 after a failed query.
            return new BigDecimal("" + redPacketBalance);
        }
        // 均不满足时返回零
        return zeroBigDecimal;
    }

    /**
     * 支付行为控制
     *
     * @param payment 支付方式
     */
    private void pay(String payment) {
        // The progress dialog stays open until confirmOrder's failure callback, a pay listener
        // callback, or loadOrderAndFinish closes it.
        Progress.showProgress(mContext);
        confirmOrder(payment);
    }

    /**
     * 根据选择的支付方式请求确认支付接口
     */
    private void confirmOrder(final String payment) {
        // Coupon codes, the balance amount and the red-packet amount are sent together; balancePay
        // is non-zero only when the chosen method is "balance".
        String couponCodes = ModelHelper.getUsedCoupons(coupons);
        double balancePay = "balance".equalsIgnoreCase(payment) ? getBalanceDeduction().doubleValue() : 0.0;
        // Recomputed at call time, so it reflects the current switch state and usable amount.
        double voucherPay = getRedPacketDeduction().doubleValue();
        OrderQuery.confirm(mContext, getPhone(), payOrderExtra.getOrderId(), balancePay, voucherPay, couponCodes, payment, new Callback<JSONObject>() {
            @Override
            public void onSuccess(@NonNull JSONObject result, HttpResponse response) {
                // 选择了支付方式时调起支付
                if (null != payment) {
                    // With a method chosen, the default status comes from the response and is
                    // replaced by payInfo's fields when the result contains a parsable "payInfo";
                    // PayHelper then routes the result to the right channel and reports through
                    // payListener.
                    Progress.dismissProgress();
                    PayResult payResult = new PayResult();
                    payResult.status = response.status;
                    if (result.containsKey("payInfo")) {
                        PayInfo payInfo = (PayInfo) ParseUtil.parse(result.get("payInfo"), PayInfo.class);
                        if (null != payInfo) {
                            payResult.status = payInfo.getStatus();
                            payResult.sign = payInfo.getSign();
                            payResult.payUrl = payInfo.getPayUrl();
                            payResult.key = payInfo.getKey();
                        }
                    }
                    payHelper.pay(payment, payResult, payListener);
                } else {
                    // No cash method means deductions covered the order, so the success path runs
                    // directly, with a null channel and an empty result.
                    payListener.onPayPluginSucceed(null, "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                // Confirmation failed before any channel was invoked, so only the server message
                // is shown and the user stays on the page.
                Progress.dismissProgress();
                toast(errorMessage);
            }
        });
    }

    /**
     * 获取账户余额抵扣金额
     */
    private BigDecimal getBalanceDeduction() {
        // Balance covers whatever remains after coupons or red packet, capped at the account
        // balance. Example: order 60 with 10 deducted leaves 50; a balance of 30 gives 30, a
        // balance of 80 gives 50; when deductions reach or exceed 60 it returns 0.
        BigDecimal orderBigDecimal = new BigDecimal("" + payOrderExtra.getOrderMoney());
        // 计算优惠券和红包的合计金额
        BigDecimal couponBigDecimal = getCouponAndRedPacketTotal();
        // 订单金额不大于红包和兑换券合计时，账户余额抵扣金额为零
        if (orderBigDecimal.doubleValue() <= couponBigDecimal.doubleValue()) {
            return new BigDecimal("0");
        }

        // 账户余额
        BigDecimal balanceBigDecimal = new BigDecimal("" + UserManager.getBalance());
        // 订单金额-优惠券和红包总金额
        BigDecimal discountBigDecimal = orderBigDecimal.subtract(couponBigDecimal);
        // 订单金额大于余额时，抵扣所有余额，小于时抵扣所有订单金额
        return discountBigDecimal.doubleValue() > balanceBigDecimal.doubleValue()
                ? balanceBigDecimal : discountBigDecimal;
    }

    /**
     * Request code 5000 comes from gotoCouponPage, 4001 is ignored, and every other code is passed
     * to the payer classes; a status of 0 from them counts as paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 使用兑换券页面返回
        if (requestCode == 5000) {
            // A null Intent leaves the selection untouched; a non-OK result that carries data
            // clears all coupons. Either way the price is recomputed.
            if (null != data) {
                if (resultCode == RESULT_OK) {
                    coupons = data.getParcelableArrayListExtra("extra_ecodes");
                } else {
                    coupons = null;
                }
            }
            refreshPriceInfo();
            return;
        }
        // 该请求码的返回不做处理
        if (4001 == requestCode) {
            // Returns before the payer checks, so this code never reaches
            // UnionPayer.onActivityResult.
            return;
        }

        // 支付回调
        int resultStatus;
        // YiPayer and JdPayer each claim their own request codes; anything they do not claim,
        // including the web payment page's code 47, is handled by UnionPayer.onActivityResult.
        if (YiPayer.isYiPayActivityResult(requestCode)) {
            resultStatus = YiPayer.onActivityResult(requestCode, resultCode, data);
        } else if (JdPayer.isJdPayActivityResult(requestCode)) {
            resultStatus = JdPayer.onActivityResult(requestCode, resultCode, data);
        } else {
            resultStatus = UnionPayer.onActivityResult(requestCode, resultCode, data);
        }
        if (0 == resultStatus) {
            onPayFinished();
        }
    }

    /**
     * 处理订单支付成功逻辑
     */
    private void onPayFinished() {
        // Opens a progress dialog that loadOrderAndFinish closes; the balance update uses an empty
        // callback, so nothing waits on it.
        Progress.showProgress(mContext);
        // 更新账户余额
        UserManager.updateBalances(mContext, new Callback<>());
        // 通知订单页面刷新
        EventBusManager.postEvent("event_tag_refresh_order", new RefreshOrderEvent());
        // 支付成功后开始加载订单详情
        loadOrderAndFinish();
    }

    /**
     * Both branches close the progress dialog and open the finish page, so a failed reload still
     * completes the flow.
     */
    private void loadOrderAndFinish() {
        OrderQuery.detail(mContext, payOrderExtra.getOrderId(), new Callback<TicketOrder>() {
            @Override
            public void onSuccess(@NonNull TicketOrder ticketOrder, HttpResponse response) {
                // The loaded order is written to "ticketorder.dat" before navigating; an order
                // status of "4" also records the ticket-purchase statistics.
                Progress.dismissProgress();
                // 数据缓存以便其他页面使用
                ObjectSaveUtil.writeParcelable(mContext, "ticketorder.dat", ticketOrder);
                statPaySuccess();
                if ("4".equals(ticketOrder.getOrderStatus())) {
                    statBuyTicketSuccess();
                }
                ActivityCtrl.gotoPayOrderFinish(mContext, ticketOrder, sourceActivity);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                Progress.dismissProgress();
                statPaySuccess();
                // 加载失败时用订单号构造订单进入支付完成页
                TicketOrder ticketOrder = new TicketOrder();
                // The fallback order carries only the id and status "3" for the finish page.
                ticketOrder.setOrderId(payOrderExtra.getOrderId());
                ticketOrder.setOrderStatus("3");
                ActivityCtrl.gotoPayOrderFinish(mContext, ticketOrder, sourceActivity);
            }
        });
    }

    /**
     * 返回时确认取消订单
     */
    public boolean onBackButtonPressed() {
        // Confirming deletes the order through deleteOrder, which then goes back; the other button
        // just closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Progress.showProgress(mContext);
                deleteOrder();
            }
        };
        MovieDialog.showDialog(mContext, "返回将立即取消您锁定的座位，真的要这样做吗？！", "留在本页", null, "返回上一页", listener);

        // Always reports the back action as handled, so leaving only happens through the dialog.
        return true;
    }

    /**
     * 购票成功统计
     */
    private void statBuyTicketSuccess() {
        // A source that is neither "from_movie" nor "from_cinema" records only the base event.
        StatisticComponent.event(this, "pay_order_buy_ticket_success");
        if ("from_movie".equals(sourceActivity)) {
            StatisticComponent.event(this, "pay_order_buy_ticket_success_from_movie");
        } else if ("from_cinema".equals(sourceActivity)) {
            StatisticComponent.event(this, "pay_order_buy_ticket_success_from_cinema");
        }
    }

    /**
     * 支付成功统计，无论是否购票成功
     */
    private void statPaySuccess() {
        // Called from the plugin success callback and from both branches of loadOrderAndFinish;
        // the source split follows the same rule as statBuyTicketSuccess.
        StatisticComponent.event(this, "pay_order_success");
        if ("from_movie".equals(sourceActivity)) {
            StatisticComponent.event(this, "pay_order_success_from_movie");
        } else if ("from_cinema".equals(sourceActivity)) {
            StatisticComponent.event(this, "pay_order_success_from_cinema");
        }
    }

    /**
     * 使用红包余额确认框
     */
    private void showRedPacketUnuseDialog() {
        // Shown when the switch is turned on while coupons have value. Cancel turns the switch
        // back off; confirm drops all coupons, so the switch's red-packet deduction applies on
        // recompute.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                redPacketSwitch.setSwitched(false);
            }
        };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting coupons to null makes getCouponValue return 0, which unblocks
                // getRedPacketDeduction.
                coupons = null;
                refreshPriceInfo();
            }
        };
        MovieDialog.showDialog(mContext, "使用红包余额将取消您使用的兑换券，真的要这样做吗？！", "取消", cancelListener, "使用红包余额", listener);
    }

    /**
     * 使用兑换券确认框
     */
    private void showEcardUnuseDialog() {
        // Shown when the coupon row is tapped while the switch is on; confirming turns the switch
        // off first and then opens the coupon page, so the two deductions never overlap.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                redPacketSwitch.setSwitched(false);
                gotoCouponPage();
            }
        };
        MovieDialog.showDialog(mContext, "使用兑换券将取消您使用的红包余额，真的要这样做吗？！", "取消", null, "使用兑换券", listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key takes the same confirm-and-delete path as the title bar
                // button and is always consumed.
                onBackButtonPressed();
                intercept = true;
                break;
            default:
                intercept = super.onKeyDown(keyCode, event);
                break;
        }
        return intercept;
    }

    /**
     * 格式化时间
     */
    private String formatCountDown(long millisUntilFinished) {
        // Whole seconds as minutes:seconds with the seconds padded to two digits; 754321 ms gives
        // 754 s and shows "12:34".
        long second = millisUntilFinished / 1000;
        return TextUtil.formatStrings("%1$d:%2$02d", second / 60 % 60, second % 60);
    }

    /**
     * Only the red-packet switch has special handling; any other switch goes straight to the price
     * refresh.
     */
    @Override
    public void onSwitchChanged(SwitchButton sb, boolean isSwitchOn) {
        switch (sb.getId()) {
            case R.id.swbtn_used_redpacket:
                // Turning the switch on while coupons have value returns before refreshing, so the
                // price changes only after the user answers showRedPacketUnuseDialog.
                if (getCouponValue().doubleValue() > 0 && isSwitchOn) {
                    showRedPacketUnuseDialog();
                    return;
                }
        }
        refreshPriceInfo();
    }

    /**
     * 确认支付统计点位
     */
    private void sendPayPoint(String checkedPayment, boolean isUseRedPacket) {
        // Maps the known method names to a "favorable" or "only" point depending on the flag;
        // unknown or null methods send no method point, but "confirm-pay" is always sent.
        if (isUseRedPacket) {
            if ("balance".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "balance-favorable", null, null);
            } else if ("alipay_plugin".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "alipay-favorable", null, null);
            } else if ("unionpay".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "ebank-favorable", null, null);
            } else if ("weixin".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "wechat-favorable", null, null);
            } else if ("yipay".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "yipay-favorable", null, null);
            }
        } else {
            if ("balance".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "balance-only", null, null);
            } else if ("alipay_plugin".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "alipay-only", null, null);
            } else if ("unionpay".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "ebank-only", null, null);
            } else if ("weixin".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "wechat-only", null, null);
            } else if ("yipay".equals(checkedPayment)) {
                BuryPoint.sendPoint(this, "yipay-only", null, null);
            }
        }
        BuryPoint.sendPoint(this, "confirm-pay", null, null);
    }

    /**
     * 支付倒计时计时器
     */
    class PayCountDownTimer extends CountDownTimer {

        /**
         * Drives the countdown label from addOrderInfoFragment; as an inner class it writes
         * directly to the activity's views, and onDestroy cancels it.
         */
        PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called about once per second with the remaining time, formatted by formatCountDown.
            countDownView.setText(formatCountDown(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // The text is made smaller for the expiry message, and the pay button is disabled so
            // an expired order cannot be submitted.
            countDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_content));
            countDownView.setText("支付过期");
            payButton.setEnabled(false);
            payButton.setText("已取消");
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Allows swipe-back on this page; the hardware back key, by contrast, is routed to the
        // delete confirmation.
        return true;
    }
}
