/*
 * Shows a paid ticket order after payment. onCreate reads the order from the intent, binds the
 * views, tags the four share views, requests the order's integral and sends a "pay-success" point.
 * Each onResume redraws from the held order, requests fresh order detail and re-enables sharing. A
 * successful detail response replaces mOrder and redraws, while a failure keeps what is shown.
 * Every redraw also queries banners for the plan's movie. The back key and the two action buttons
 * return to the homepage.
 */
package com.brivezo.ui.purchase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.core.Rules;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.app.Banner;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.UIController;
import com.brivezo.ui.account.orderList.ActivityOrderManager;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.homepager.BannerAdapter;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.utils.QrCodeUtil;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.mask.MaskImageAdapter;
import com.brivezo.widget.vp.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityPayOrderSuccess extends CommonActivity implements View.OnClickListener,
        BannerAdapter.IOnClickBannerListener {

    /**
     * Indexed by the day interval between now and the show time; only intervals 0, 1 and 2 get a
     * label.
     */
    private static final String[] dayLabels = {"今天 ", "明天 ", "后天 "};

    /**
     * Starts as the "extra_order" intent extra and is replaced by each successful detail response;
     * onCreate, onResume and the share and detail calls all dereference it, so the extra must be
     * present.
     */
    private TicketOrder mOrder;
    /**
     * Built lazily on the first share click from the order held at that moment; later order
     * updates do not rebuild it.
     */
    private ShareDialog<TicketOrder> shareDialog;

    private TextView tvOrderNo, tvOrderCode;
    private TextView tvOrderNoName, tvOrderCodeName;
    private TextView tvOrderMsg;
    private View layCodeInfo;
    private ImageView ivQrcode;
    private TextView tvCinemaName, tvPlanInfo, tvSeatInfo, tvMobile, tvMovieName;
    private BannerLayout bannerLayout;

    private View layWechatMoments, layWechat, laySinaWeibo, layQzone;

    /**
     * Built on the first QR click with a single image URL and reused afterwards.
     */
    private MovieMaskImageDialog maskImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);

        mOrder = getIntent().getParcelableExtra("extra_order");

        // Views are only bound here; filling them waits for onResume, which runs after onCreate.
        initView();
        // A bare Callback is passed, so nothing on this screen uses the result.
        queryOrderIntegral();

        BuryPoint.sendPoint(mContext, "pay-success", null, null);
    }

    private void initView() {
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvOrderNoName = (TextView) findViewById(R.id.tv_order_no_name);
        tvOrderCodeName = (TextView) findViewById(R.id.tv_order_code_name);
        tvOrderMsg = (TextView) findViewById(R.id.tv_order_msg);
        layCodeInfo = findViewById(R.id.lay_code_info);

        bannerLayout = (BannerLayout) findViewById(R.id.lay_banner);
        int width = (screenWidth() - dimen2px(com.brivezo.core.R.dimen.dp60)) * 33 / 64;
        // Full width, with the height taken from Rules.Helper.getBannerHeight rather than from the
        // layout file.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Rules.Helper.getBannerHeight(mContext));
        bannerLayout.setLayoutParams(layoutParams);

        TitleLayout layTitle = (TitleLayout)findViewById(R.id.lay_title_bar);
        layTitle.setTitle("");
        // With no title back button, the only ways out are the back key and the two action
        // buttons.
        layTitle.hideBackButton();

        tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
        tvPlanInfo = (TextView) findViewById(R.id.tv_plan_info);
        tvSeatInfo = (TextView) findViewById(R.id.tv_seat_info);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        ivQrcode.setOnClickListener(this);

        findViewById(R.id.tv_action).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);

        // Each share view stores its platform constant as its tag, and onClick hands the clicked
        // view itself to the share dialog.
        layWechatMoments = findViewById(R.id.lay_wechat_moments);
        layWechatMoments.setTag(Platforms.WECHAT_MOMENTS);
        layWechatMoments.setOnClickListener(this);
        layWechat = findViewById(R.id.lay_wechat);
        layWechat.setTag(Platforms.WECHAT);
        layWechat.setOnClickListener(this);
        laySinaWeibo = findViewById(R.id.lay_sina_weibo);
        laySinaWeibo.setTag(Platforms.SINA_WEIBO);
        laySinaWeibo.setOnClickListener(this);
        layQzone = findViewById(R.id.lay_qzone);
        layQzone.setTag(Platforms.QZONE);
        layQzone.setOnClickListener(this);
    }

    /**
     * Runs on every resume and after every successful detail reload, so it must tolerate repeated
     * calls; each run also starts a new banner query and redraws the QR code.
     */
    private void showOrderInfo() {
        TicketOrder order = mOrder;
        MoviePlan plan = order.getPlan();
        // With no plan, the cinema, show time, seat, mobile and QR views keep whatever they showed
        // before; only the banners (movie id 0) and the code section are updated.
        if (plan != null) {
            Cinema cinema = plan.getCinema();
            if (cinema != null) {
                tvCinemaName.setText(cinema.getCinemaName() + "  " + plan.getHallName());
            }

            Movie movie = plan.getMovie();
            if (movie != null) {
                tvMovieName.setText(movie.getMovieName());
                // The movie ID is parsed to an int for the banner query; an ID that does not parse
                // gives 0. Banners are queried with 0 when the plan has no movie or there is no plan.
                loadBanners(NumberUtil.parseInt(movie.getMovieId()));
            } else {
                loadBanners(0);
            }

            long planTime = plan.getPlanTimeLong();
            // The interval is used directly as an index: 1 appends dayLabels[1] inside full-width
            // parentheses, while a negative value or one of 3 or more appends no label.
            int dayIntervalN = TimeUtil.calcDateInterval(System.currentTimeMillis(), planTime);
            // Seven names starting with Sunday, for calcDayOfWeek to look up by weekday.
            String[] weekValues = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            StringBuilder builder = new StringBuilder();
            // The result reads date, weekday, optional day label, two spaces, HH:mm, two spaces,
            // then language and screen type.
            builder.append(TimeUtil.formatTime(planTime, "MM月dd日"));
            builder.append(TimeUtil.calcDayOfWeek(planTime, weekValues));
            if (dayIntervalN >= 0 && dayIntervalN < 3) {
                builder.append("（").append(dayLabels[dayIntervalN]).append("）");
            }
            builder.append("  ");
            builder.append(TimeUtil.formatTime(planTime, "HH:mm"));

            builder.append("  ");
            // Language and screen type are each skipped when empty and joined with no separator
            // between them.
            if (!TextUtils.isEmpty(plan.getLanguage())) {
                builder.append(plan.getLanguage());
            }
            if (!TextUtils.isEmpty(plan.getScreenType())) {
                builder.append(plan.getScreenType());
            }

            tvPlanInfo.setText(builder);

            tvSeatInfo.setText(ModelHelper.convertSeatInfo(order.getSeatInfo()));

            tvMobile.setText(order.getMobile());

            displayQrCode(order);
        } else {
            loadBanners(0);
        }

        String ticketNo = order.getFinalTicketNo();
        String checkCode = order.getFinalVerifyCode();
        // Only when both values are present are both rows filled and the block shown.
        if (!TextUtil.isEmpty(ticketNo) && !TextUtil.isEmpty(checkCode)) {
            layCodeInfo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(ticketNo);
            tvOrderCode.setText(checkCode);
            tvOrderNoName.setText(order.getFinalTicketNoName());
            tvOrderCodeName.setText(order.getFinalVerifyCodeName());
        } else {
            // INVISIBLE keeps the block's space in the layout. The first row shows the ticket
            // number if there is one, otherwise the verify code and its name, even when that value
            // is empty too.
            layCodeInfo.setVisibility(View.INVISIBLE);
            boolean isOnlyTicketNo = !TextUtils.isEmpty(ticketNo);
            String key = isOnlyTicketNo ? order.getFinalTicketNoName() : order.getFinalVerifyCodeName();
            String value = isOnlyTicketNo ? ticketNo : checkCode;
            tvOrderNo.setText(value);
            tvOrderNoName.setText(key);
        }
        // Runs whether or not the order has a plan.
        tvOrderMsg.setText(order.getMachineTypeDesc());
    }

    private void displayQrCode(TicketOrder order) {
        QrCodeUtil.displayQrCodeImage(mContext, ivQrcode, order);
    }

    private void queryOrderIntegral() {
        OrderQuery.queryOrderIntegral(mContext, mOrder.getOrderId(), new Callback<>());
    }

    /**
     * Only success is handled. An empty result leaves the current adapter in place, so an earlier
     * banner set stays on screen.
     */
    private void loadBanners(int movieId) {
        BannerQuery.payOrderBanner(mContext, movieId, 16, new Callback<List<Banner>>() {

            @Override
            public void onSuccess(@NonNull List<Banner> banners, HttpResponse response) {
                int count = CollectionUtil.size(banners);
                if (count > 0) {
                    BannerAdapter adapter = new BannerAdapter(mContext, banners);
                    // Banner clicks come back to onClickBanner below.
                    adapter.setIOnClickBannerListener(ActivityPayOrderSuccess.this);
                    bannerLayout.setAdapter(adapter);
                }
            }
        });

    }

    @Override
    public void onClickBanner(Banner banner) {
        String url = banner.getTargetUrl();
        if (!TextUtils.isEmpty(url)) {
            // The URL is first offered to in-app routing; only when OpenURLHandler returns false
            // does a web view open with the banner title. An empty URL makes the click do nothing.
            if (!OpenURLHandler.openActivity(mContext, url)) {
                ActivityCtrl.gotoWebView(mContext, banner.getTitle(), url);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached order is drawn first so the screen is filled at once, and the network detail
        // then redraws it if it arrives.
        showOrderInfo();
        loadOrderDetail();
        // Share views are re-enabled on every return to the screen, whatever state the delayed
        // task left them in.
        setShareEnabled(true);
    }

    private void loadOrderDetail() {
        OrderQuery.detail(mContext, mOrder.getOrderId(), new Callback<TicketOrder>() {

            @Override
            public void onSuccess(TicketOrder data, HttpResponse response) {
                updateOrder(data);
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                // null is ignored by updateOrder, so after a failed reload the last shown order
                // stays on screen.
                updateOrder(null);
            }
        });
    }

    private void updateOrder(TicketOrder order) {
        if (order != null) {
            // Only the view fields are refreshed; an existing share dialog keeps the order it was
            // built with.
            this.mOrder = order;
            showOrderInfo();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                UIController.returnHomepage(this);
                break;
            case R.id.btn_order:
                // Returns to the homepage with the "homepager" key and asks it to go on to the
                // order manager screen.
                UIController.returnHomepageForwardActivity(this, "homepager", ActivityOrderManager.class);
                break;
            case R.id.lay_wechat_moments:
            case R.id.lay_wechat:
            case R.id.lay_sina_weibo:
            case R.id.lay_qzone:
                // All four platforms share one dialog, created on first use.
                if (shareDialog == null) {
                    shareDialog = ShareDialogUtil.createShareTicketOrder(mContext, mOrder);
                }
                shareDialog.onClick(v);
                // The share views are disabled for 500 ms, so repeated taps within that time are
                // ignored.
                setShareEnabled(false);
                break;
            case R.id.iv_qrcode:
                // The order is read from the QR view's tag; with no tag set, the click does
                // nothing.
                TicketOrder order = (TicketOrder) v.getTag();
                if (order != null) {
                    // The dialog is built once, so it keeps the QR URL of the order shown at the
                    // first click.
                    if (maskImageDialog == null) {
                        List<String> urls = new ArrayList<>();
                        urls.add(QrCodeUtil.createQrCodeUrl(order));
                        MaskImageAdapter.SimpleMaskAdapter maskAdapter = new MaskImageAdapter.SimpleMaskAdapter(urls);
                        maskImageDialog = new MovieMaskImageDialog(mContext, maskAdapter);
                    }

                    maskImageDialog.showImage(0);
                }
                break;
        }

    }

    /**
     * true only enables the four views. false disables them and posts a task on layWechatMoments
     * that re-enables all four after 500 ms.
     */
    private void setShareEnabled(boolean enabled) {
        layWechatMoments.setEnabled(enabled);
        layWechat.setEnabled(enabled);
        laySinaWeibo.setEnabled(enabled);
        layQzone.setEnabled(enabled);
        if (!enabled) {
            layWechatMoments.postDelayed(new Runnable() {

                @Override
                public void run() {
                    layWechatMoments.setEnabled(true);
                    layWechat.setEnabled(true);
                    laySinaWeibo.setEnabled(true);
                    layQzone.setEnabled(true);
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returning true) and goes to the homepage instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIController.returnHomepage(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
