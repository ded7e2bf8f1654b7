/*
 * Base dialog that lists share platforms and hands the chosen one, with the model passed to share,
 * to a subclass that builds the share payload. share stores the model and shows the dialog.
 * onCreate gives each platform row a String tag naming its platform. onClick reads that tag and
 * asks platformOnClick for ShareData; when it gets some, it opens the share screen and closes the
 * dialog.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.brivezo.android.R;
import com.brivezo.lib.social.ShareData;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;

/**
 * 分享窗口抽象类
 * @param <T> 分享的模型
 */
public abstract class AbsShareDialog<T> extends Dialog implements OnClickListener {

	private Context mContext;

	// The rows are the main share dialog's (dialog_share), where they are LinearLayouts; only tag and
	// click are set on them.
	private View layWechatMoments;
	private View layWechat;
	private View laySinaWeibo;
	private View layRenren;
	private View layTencentWeibo;
	private View layQzone;

	/**
	 * Model for the current share; each share call replaces it and each click reads it, so a click
	 * always uses whatever was passed last.
	 */
	private T t;

	public AbsShareDialog(Context context) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
	}

	public void share(T t) {
		this.t = t;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = ViewUtil.inflate(mContext, R.layout.dialog_share);

		layWechatMoments = view.findViewById(R.id.lay_wechat_moments);
		layWechatMoments.setTag("WechatMoments");
		layWechatMoments.setOnClickListener(this);
		layWechat = view.findViewById(R.id.lay_wechat);
		layWechat.setTag("Wechat");
		layWechat.setOnClickListener(this);
		laySinaWeibo = view.findViewById(R.id.lay_sina_weibo);
		laySinaWeibo.setTag("SinaWeibo");
		laySinaWeibo.setOnClickListener(this);
		layRenren = view.findViewById(R.id.lay_renren);
		layRenren.setTag("Renren");
		layRenren.setOnClickListener(this);
		layTencentWeibo = view.findViewById(R.id.lay_tencent_weibo);
		layTencentWeibo.setTag("TencentWeibo");
		layTencentWeibo.setOnClickListener(this);
		layQzone = view.findViewById(R.id.lay_qzone);
		layQzone.setTag("QZone");
		layQzone.setOnClickListener(this);

		setContentView(view);

		WindowManager wManager = getWindow().getWindowManager();
		// 85% of the display width, e.g. a 1080 px wide display gives 918 px; the height follows
		// the content.
		int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v) {
		String platform = (String) v.getTag();

		ShareData shareData = platformOnClick(platform, t);
		// A null result leaves the dialog open with nothing launched, so a subclass can decline a
		// platform.
		if(shareData != null) {
			ActivityCtrl.gotoShareInfoActivity(mContext, platform, shareData);
			dismiss();
		}
	}

	/**
	 * 点击平台事件
	 * 
	 * @param platform 平台
	 * @param t 模型
	 * @return  若返回值不为null,则执行分享
	 */
	protected abstract ShareData platformOnClick(String platform, T t);
}
