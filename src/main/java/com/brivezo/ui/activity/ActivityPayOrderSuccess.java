/*
 * Shows the screen after a ticket order is paid. The order passed in the intent fills the cinema,
 * movie, showtime, seat, phone, QR code and pickup-code views. A banner strip is loaded for the
 * order's movie, and four share buttons open a share dialog. onCreate reads the order, binds the
 * views and adds a hidden full-screen image preview to the root layout. Each onResume redraws from
 * the held order and then requests the order detail, and a successful reply replaces the held
 * order and redraws again.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterBanner;
import com.brivezo.android.R;
import com.brivezo.core.Rules;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.Banner;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.point.BuryPoint;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.UIController;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.utils.QrCodeUtil;
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.vp.BannerLayout;

import java.util.List;

/**
 * 支付订单成功
 */
public class ActivityPayOrderSuccess extends CommonActivity implements View.OnClickListener, AdapterBanner.IOnClickBannerListener{

	/**
	 * Indexed by the day offset from now to the showtime, so only offsets 0, 1 and 2 get a label.
	 */
	private static final String[] dayLabels = { "今天 ", "明天 ", "后天 " };
	// 订单信息
	private TextView orderNoView;
	private TextView orderCodeView;
	private TextView orderNoNameView;
	private TextView orderCodeNameView;
	private TextView orderMsgView;
	private View codeInfoLayout;
	private BannerLayout bannerLayout;
	// 订单详情
	private TextView cinemaNameView;// 影院名称
	private TextView planInfoView; // 场次时间
	private TextView seatInfoView; // 座位信息
	private TextView mobileView; // 手机号码
	private TextView movieNameView; // 电影名称
	// 验证码
	private ImageView qrCodeImage;
	
	// 全局
	private TicketOrder order;
	private MaskImageLayout maskImageLayout;
	private RelativeLayout rootLayout;
	private int contentWidth;
	private int contentHeight;

	// 分享
	private View wechatMomentsView;
	private View wechatView;
	private View sinaWeiboView;
	private View qzoneView;

	/**
	 * Created on the first share tap from the order held at that moment, then reused for every
	 * later tap.
	 */
	private ShareDialog<TicketOrder> shareDialog;

	/**
	 * The order extra must be read before initViews and queryIntegral, which use it. initViews
	 * also assigns rootLayout, so it must run before the preview layer is added to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_success);

		Intent intent = getIntent();
		// Every later step reads this field (refreshOrderView, queryIntegral, loadOrderDetail), so
		// the extra must be present.
		order = intent.getParcelableExtra("extra_order");

		initViews();

		// 图片预览
		maskImageLayout = new MaskImageLayout(mContext);
		// 指定白色不透明的背景色
		maskImageLayout.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		maskImageLayout.setVisibility(View.GONE);
		// Added last, so it is drawn above the other children of the root layout and can cover
		// them when made visible.
		rootLayout.addView(maskImageLayout);

		queryIntegral();

		BuryPoint.sendPoint(mContext, "pay-success", null, null);
	}

	private void initViews() {
		// 初始化订单信息
		orderNoView = (TextView) findViewById(R.id.tv_order_no);
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		orderNoNameView = (TextView) findViewById(R.id.tv_order_no_name);
		orderCodeNameView = (TextView) findViewById(R.id.tv_order_code_name);
		orderMsgView = (TextView) findViewById(R.id.tv_order_msg);
		codeInfoLayout = findViewById(R.id.lay_code_info);

		bannerLayout = (BannerLayout) findViewById(R.id.lay_banner);
		// 计算宽高
		contentWidth = screenWidth() - dimen2px(com.brivezo.core.R.dimen.dp60);
		// Keeps a 64:33 width-to-height ratio with integer division; for example, a 1020 px width
		// gives 1020*33/64 = 525 px.
		contentHeight = contentWidth * 33 / 64;
		// The banner does not use the computed content size: it takes the full width and the
		// height that Rules.Helper returns.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Rules.Helper
						.getBannerHeight(mContext));
		bannerLayout.setLayoutParams(layoutParams);

		rootLayout = (RelativeLayout) findViewById(com.brivezo.core.R.id.lay_root);

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
		titleLayout.setTitle("");
		titleLayout.hideBackButton();
		// 初始化订单详细信息
		cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
		planInfoView = (TextView) findViewById(R.id.tv_plan_info);
		seatInfoView = (TextView) findViewById(R.id.tv_seat_info);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		movieNameView = (TextView) findViewById(R.id.tv_movie_name);
		qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
		qrCodeImage.setOnClickListener(this);
		findViewById(R.id.tv_action).setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);

		// 分享
		wechatMomentsView = findViewById(R.id.lay_wechat_moments);
		// The tag puts the platform constant on the view that shareDialog.onClick later receives.
		wechatMomentsView.setTag(Platforms.WECHAT_MOMENTS);
		wechatMomentsView.setOnClickListener(this);
		wechatView = findViewById(R.id.lay_wechat);
		wechatView.setTag(Platforms.WECHAT);
		wechatView.setOnClickListener(this);
		sinaWeiboView = findViewById(R.id.lay_sina_weibo);
		sinaWeiboView.setTag(Platforms.SINA_WEIBO);
		sinaWeiboView.setOnClickListener(this);
		qzoneView = findViewById(R.id.lay_qzone);
		qzoneView.setTag(Platforms.QZONE);
		qzoneView.setOnClickListener(this);
	}

	private void refreshOrderView() {
		// Reads the field once, so every view below is filled from this one order even if
		// onOrderLoaded replaces the field.
		final TicketOrder order = this.order;
		
        final MoviePlan movieplan = order.getPlan();
        
        // Without a plan, only the banner is requested, for movie id 0; the cinema, movie, time,
        // seat, phone and QR views keep their earlier contents.
        if(movieplan==null){
        	loadBanner(0);
        }else{
        	Cinema cinema = movieplan.getCinema();
            if (cinema != null) {
    			cinemaNameView.setText(cinema.getCinemaName() + "  "
    			        + movieplan.getHallName());
    		}
            Movie movie = movieplan.getMovie();
            if (movie != null) {
    			movieNameView.setText(movie.getMovieName());
    			int movieId;
    			try {
    				// A non-numeric id such as "abc" falls back to 0, the same id used when the
    				// movie or the plan is missing.
    				movieId = Integer.parseInt(movie.getMovieId());
    			} catch (NumberFormatException e) {
    				movieId = 0;
    			}
    			loadBanner(movieId);
    		} else {
    			loadBanner(0);
    		}
            final long  planTime =movieplan.getPlanTimeLong();
            final int flag =TimeUtil.calcDateInterval(System.currentTimeMillis(), planTime);
            // For a show tomorrow at 19:30, the text reads date, weekday, （明天 ）, two spaces,
            // 19:30, two spaces, then language and screen type joined with no separator.
            StringBuilder sb = new StringBuilder();
			// 日期
			sb.append(TimeUtil.formatTime(planTime, "MM月dd日"));
			// 星期几
			final String company[] = {
					"周日",
					"周一",
					"周二",
					"周三",
					"周四",
					"周五",
					"周六"
			};
			// The weekday names run from Sunday to Saturday and are passed to calcDayOfWeek as the
			// labels to choose from.
			sb.append(TimeUtil.calcDayOfWeek(planTime, company));
			// The bounds check keeps dayLabels in range: a flag of 1 appends （明天 ）, and any flag
			// outside 0..2 adds no label.
			if (flag >= 0 && flag <= 2) {
				sb.append("（").append(dayLabels[flag]).append("）");
			}
			// 两个空格
			sb.append("  ");

			// 场次时间
			sb.append(TimeUtil.formatTime(planTime, "HH:mm"));

			// 两个空格
			sb.append("  ");

			// 语言+特效
			if (!TextUtils.isEmpty(movieplan.getLanguage())) {
				sb.append(movieplan.getLanguage());
			}
			if (!TextUtils.isEmpty(movieplan.getScreenType())) {
				sb.append(movieplan.getScreenType());
			}
			planInfoView.setText(sb);
			seatInfoView.setText(ModelHelper.convertSeatInfo(order.getSeatInfo()));
			mobileView.setText(order.getMobile());
			showQrCode(order);//二维码
        }
        //取票码信息
		final String ticketNo = order.getFinalTicketNo();
		final String verifyCode = order.getFinalVerifyCode();
		// When both codes are present, both rows are shown, each with its own name label.
		if ((!TextUtil.isEmpty(ticketNo) && !TextUtil.isEmpty(verifyCode))) {
			codeInfoLayout.setVisibility(View.VISIBLE);
			orderNoView.setText(ticketNo);
			orderCodeView.setText(verifyCode);
			orderNoNameView.setText(order.getFinalTicketNoName());
			orderCodeNameView.setText(order.getFinalVerifyCodeName());
		} else {
			// INVISIBLE keeps the layout's space. Only the first row is filled, with the verify
			// code when the ticket number is empty and with the ticket number otherwise.
			codeInfoLayout.setVisibility(View.INVISIBLE);
			// 取票号为空的时候，用验证码号展现
			final boolean showCode = TextUtils.isEmpty(ticketNo);
			final String name = showCode ? order.getFinalVerifyCodeName()
					: order.getFinalTicketNoName();
			final String text = showCode ? verifyCode : ticketNo;
			orderNoView.setText(text);
			orderNoNameView.setText(name);
		}
		orderMsgView.setText(order.getMachineTypeDesc());
	}

	private void showQrCode(final TicketOrder order) {
		QrCodeUtil.displayQrCodeImage(mContext, qrCodeImage, order);
	}
	
	private void queryIntegral() {
		// Fired once from onCreate; the empty Callback discards the reply.
		OrderQuery.queryOrderIntegral(mContext, order.getOrderId(), new Callback<>());
	}

	/**
	 * Called from every refreshOrderView, so one resume can request banners twice: once for the
	 * held order and again after the detail reply.
	 */
	private void loadBanner(int movieId) {
		BannerQuery.payOrderBanner(mContext, movieId,
				16, new Callback<List<Banner>>() {

					@Override
					public void onSuccess(@NonNull List<Banner> list,
							HttpResponse response) {
						// Only a non-empty list replaces the adapter, so an empty reply leaves any
						// earlier banners in place.
						if (CollectionUtil.size(list) > 0) {
							AdapterBanner adapter = new AdapterBanner(mContext,
									list);
							adapter.setIOnClickBannerListener(ActivityPayOrderSuccess.this);
							bannerLayout.setAdapter(adapter);
						}
					}
				});
	}

	@Override
	public void onClickBanner(Banner banner) {
		final String url = banner.getTargetUrl();
		// Empty URLs are ignored. Otherwise an in-app route is tried first, and the URL opens in a
		// web view titled with the banner title only when openActivity returns false.
		if(!TextUtils.isEmpty(url)){
			if(!OpenURLHandler.openActivity(mContext, url)){
				ActivityCtrl.gotoWebView(mContext, banner.getTitle(), url);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshOrderView();
		// The detail request comes after the redraw, so the held order shows at once and is
		// replaced when the reply arrives.
		loadOrderDetail();
		setShareEnabled(true);
	}

	/** 请求订单详情 */
	private void loadOrderDetail() {
		OrderQuery.detail(mContext, order.getOrderId(), new Callback<TicketOrder>() {

			@Override
			public void onSuccess(@NonNull TicketOrder order,
					HttpResponse response) {
				onOrderLoaded(order);
			}

			@Override
			public void onFailure(int code, String message,
					HttpResponse response) {
				// Failure passes null, which onOrderLoaded ignores, so the screen keeps the order
				// it already shows.
				onOrderLoaded(null);
			}
		});
	}

	private void onOrderLoaded(TicketOrder order) {
		if (order != null) {
			this.order = order;
			refreshOrderView();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.lay_wechat:
		case R.id.lay_wechat_moments:
		case R.id.lay_sina_weibo:
		case R.id.lay_qzone:
			if (null == shareDialog) {
				shareDialog = ShareDialogUtil.createShareTicketOrder(mContext, order);
			}
			shareDialog.onClick(v);
			// Disabling right after the tap blocks taps on the other platforms; setShareEnabled
			// turns them back on 500 ms later.
			setShareEnabled(false);
			break;
		case R.id.btn_order:// 查看订单
			UIController.returnHomepageForwardActivity(this,
					"homepager", ActivityOrderManager.class);
			break;
		case R.id.tv_action:
			UIController.returnHomepage(this);
			break;
		case R.id.iv_qrcode:// 点击二维码
			// The order comes from the QR view's tag, not from the field; with no tag, the preview
			// stays hidden.
			TicketOrder order = (TicketOrder) v.getTag();
			// 设置不透明状态
			if (order != null) {
				maskImageLayout.showImage(QrCodeUtil.createQrCodeUrl(order));
			}
			break;
		default:
			break;
		}
	}

	private void setShareEnabled(final boolean enabled) {
		wechatMomentsView.setEnabled(enabled);
		wechatView.setEnabled(enabled);
		sinaWeiboView.setEnabled(enabled);
		qzoneView.setEnabled(enabled);
		if (!enabled) {
			// Each disable posts its own re-enable on wechatMomentsView, so it runs on the UI
			// thread; an onResume in between enables the buttons at once anyway.
			wechatMomentsView.postDelayed(new Runnable() {
				@Override
				public void run() {
					wechatMomentsView.setEnabled(true);
					wechatView.setEnabled(true);
					sinaWeiboView.setEnabled(true);
					qzoneView.setEnabled(true);
				}
			}, 500);// 防止用户按几个平台的按钮
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open QR preview, and only a later Back returns to the homepage.
			// Both branches return true, so the default back handling never runs.
			if (maskImageLayout.getVisibility() == View.VISIBLE) {
				maskImageLayout.setVisibility(View.GONE);
			} else {
				UIController.returnHomepage(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
