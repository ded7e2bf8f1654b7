/*
 * Shows the signed-in user's red packets as a paged pull-to-refresh list, under a header with
 * nickname, avatar, total balance and a note on the packet expiring last. onRefresh resets the
 * page number, while loadMore keeps it. Both call loadRedBalance, which fetches ten items for the
 * current page, fills the header from the same response and hands the list to ListViewHelper. The
 * first load starts from onResume or after a successful login, in each case only when the adapter
 * is empty and a user is logged in.
 */
package com.brivezo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterRedPacket;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.redpacket.RedPacket;
import com.brivezo.net.Callback;
import com.brivezo.net.query.RedPacketQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

public class ActivityRedPacket extends ActivityBaseCommonTitle implements
	IOnRefreshListener{
	
	private AdapterRedPacket adapter;
	private PRMListView listView;
	private TextView nicknameText;
	private ImageView avatarImage;
	/**
	 * Square request size for the avatar, set here before refreshUserInfo uses it.
	 */
	private ImageSize avatarSize;
	private TextView totalMoneyText;
	private TextView lastMessageText;
	private View messageLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		
		int width = dimen2px(R.dimen.homepager_header_avatar_size);
		avatarSize = new ImageSize(width, width);
		
		adapter = new AdapterRedPacket(this);
		listView = (PRMListView) findById(com.brivezo.ptr.R.id.lv);
		// createHeaderView assigns the header's view fields, so it must run before refreshUserInfo
		// below. The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(adapter);
		listView.setLoadingTip(R.string.tip_loading_red_packet);
		listView.setNoDataTip(R.string.tip_no_red_packet);
		listView.setIOnRefreshListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		
		refreshUserInfo();
		
		layTitleBar.displayActionImage(
				R.drawable.datemovie_ic_help, 
				R.drawable.selector_bg_title_button)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCtrl.gotoActivitySimple(mContext, 
							ActivityRedPacketHelp.class);
				}
			});
		layTitleBar.setBackgroundResource(R.color.white);
		layTitleBar.setButtonBackground(R.drawable.selector_bg_title_button);
		layTitleBar.setBackViewColor(color(R.color.app_blue));
		layTitleBar.setTitleColor(color(R.color.app_gray_deep));
		
		// With no login, no request is made and a null result is handed to the helper instead.
		if (!UserManager.checkLogin(mContext)) {
			ListViewHelper.handleResult(listView, adapter, null);
		}
	}
	
	private void refreshUserInfo() {
		nicknameText.setText(UserManager.getUserDetailNickname());
		ImageLoader.getInstance().loadImage(mContext, 
				UserManager.getUserDetail().getHeadimg(), 
				avatarSize, imageLoadingListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The empty check stops a reload on every resume once items are shown. A refresh started
		// here goes back to the first page.
		if (adapter.isEmpty() && UserManager.isLogin()) {
			listView.showLoadingProgress();
			onRefresh();
		}
	}

	private View createHeaderView() {
		View header = ViewUtil.inflate(this, R.layout.header_redpacket);
		
		nicknameText = (TextView) header.findViewById(R.id.tv_nickname);
		ImageView topImage = (ImageView) header.findViewById(R.id.iv_top);
		// Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*152/640
		// = 256 px, whereas dividing 152/640 first would give 0.
		int height = screenWidth() * 152 / 640;
		topImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height));

		avatarImage = (ImageView) header.findViewById(R.id.iv_avatar);
		totalMoneyText = (TextView) header.findViewById(R.id.tv_total_money);
		lastMessageText = (TextView) header.findViewById(R.id.tv_last_message);
		messageLayout = header.findViewById(R.id.lay_message);
		// Stays hidden until a response carries a parsable lastExpires packet.
		messageLayout.setVisibility(View.GONE);
		
		return header;
	}
	
	/**
	 * Avatar callbacks. On start and on failure, the default avatar is shown rounded. On
	 * completion, the loaded bitmap replaces it only if BitmapUtil.isEnable accepts it; otherwise
	 * the default stays.
	 */
	private ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		public void onLoadStarted(Drawable placeholder) {
			super.onLoadStarted(placeholder);
			Bitmap defaultAvatar = BitmapFactory.decodeResource(getResources(), 
					R.drawable.bg_avatar_default);
			Bitmap roundedDefaultAvatar = BitmapUtil.convertRoundedBitmap(defaultAvatar);
			avatarImage.setImageBitmap(roundedDefaultAvatar);
		}
		
		public void onLoadCompleted(Uri uri, Bitmap bitmap) {
			super.onLoadCompleted(uri, bitmap);
			if (BitmapUtil.isEnable(bitmap)) {
				bitmap = BitmapUtil.convertRoundedBitmap(bitmap);
				avatarImage.setImageBitmap(bitmap);;
			}
		}
		
		public void onLoadFailed(Drawable fallback) {
			super.onLoadFailed(fallback);
			Bitmap failedBitmap = BitmapFactory.decodeResource(getResources(), 
					R.drawable.bg_avatar_default);
			Bitmap roundedIcon = BitmapUtil.convertRoundedBitmap(failedBitmap);
			avatarImage.setImageBitmap(roundedIcon);
		}
	};
	
	private void loadRedBalance() {
		// This page size of 10 must match the 10 given to handlePagedResult below.
		RedPacketQuery.redBalance(mContext, listView.getPageNo(), 10, 
				new Callback<Void>() {
					public void onSuccess(Void t, HttpResponse response) {
						JSONObject jsonObject = ParseUtil.parseJSONObject(
								response.data);
						JSONObject data = ParseUtil.parseJSONObject(
								jsonObject, "data");
						double totalAmount = ParseUtil.parseDouble(
								data, "totalAmount");
						// String.valueOf(0.0) would print 0.0, so zero is shown as 0; a total of
						// 12.5 prints as 12.5.
						if (totalAmount == 0d) {
							totalMoneyText.setText("0");
						} else {
							totalMoneyText.setText(String.valueOf(totalAmount));
						}
						
						// Unlike totalAmount and list, lastExpires is read from the outer object,
						// not from the nested data object.
						String lastExpiresStr = ParseUtil.parseString(
								jsonObject, "lastExpires");
						
						if (!TextUtils.isEmpty(lastExpiresStr)) {
							RedPacket redPacket = ParseUtil.parseObject(
									lastExpiresStr, 
									RedPacket.class);
							if (redPacket != null) {
								messageLayout.setVisibility(View.VISIBLE);
								double remainAmount = redPacket.getRedRemainAmount();
								// The end time is formatted with a Chinese year-month-day pattern
								// and filled into msg_last_red_packet_tip together with the
								// remaining amount.
								String lastTime = TimeUtil.formatTime(
										redPacket.getRedUtimeEndLong(), 
										"yyyy年MM月dd日HH:mm");
								String message = strings(R.string.msg_last_red_packet_tip, 
										remainAmount, lastTime);
								lastMessageText.setText(message);
							} else {
								messageLayout.setVisibility(View.GONE);
							}
						} else {
							messageLayout.setVisibility(View.GONE);
						}
						
						String listStr = ParseUtil.parseString(data, "list");
						List<RedPacket> list = ParseUtil.parseArray(listStr, 
								RedPacket.class);
						ListViewHelper.handlePagedResult(listView, adapter, 
								list, 10);
					};
					
					public void onFailure(int code, String msg, HttpResponse response) {
						// On failure the header falls back to a zero total with no message, and a
						// null list goes to the helper.
						messageLayout.setVisibility(View.GONE);
						totalMoneyText.setText("0");
						ListViewHelper.handlePagedResult(listView, adapter, null, 10);
					};
				});
	}
	
	@Override
	public void onRefresh() {
		// Goes back to the first page so the request reloads from the start.
		listView.resetPageNo();
		loadRedBalance();
	}

	@Override
	public void loadMore() {
		// Requests whichever page the list view currently reports; this method does not change the
		// page number itself.
		loadRedBalance();
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

	@Override
	public <T> void performLoginSucceedResult(T result) {
		super.performLoginSucceedResult(result);
		if (adapter.isEmpty() && UserManager.isLogin()) {
			listView.showLoadingProgress();
			onRefresh();
		}
	}
}
