/*
 * Shows a grid of share targets and opens the share screen for the one tapped. Each target row
 * gets a tag string in onCreate, and onClick passes that tag as the platform name, together with
 * the stored ShareData, to ActivityCtrl. The data comes from setShareData or share(), and share()
 * also shows the dialog, so the data is in place before any tap. The dialog closes after each
 * choice.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.social.ShareData;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;

/**
 * <p>分享页面</p>
 */
@Deprecated
public class ShareDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Each row's tag is the platform name handed on in onClick.
	 */
	private RelativeLayout layWechatMoments;
	private RelativeLayout layWechat;
	private RelativeLayout laySinaWeibo;
	private RelativeLayout layRenren;
	private RelativeLayout layTencentWeibo;
	private RelativeLayout layQzone;
	
	private Context mContext;
	
	/**
	 * Stays null unless setShareData or share is called before a target is tapped.
	 */
	private ShareData mShareData;
	
	public ShareDialog(Context context) 
	{
		super(context, R.style.Style_Dialog);
		
		mContext = context;
	}
	
	public void setShareData(ShareData shareData)
	{
		mShareData = shareData;
	}
	
	/**
	 * Stores the data first and then shows the dialog, so a tap always sees this data.
	 */
	public void share(ShareData shareData)
	{
		mShareData = shareData;
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		View viewPlatforms = ViewUtil.inflate(mContext, R.layout.dialog_share);
		
		layWechatMoments = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_wechat_moments);
		layWechatMoments.setTag("WechatMoments");
		layWechatMoments.setOnClickListener(this);
		layWechat = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_wechat);
		layWechat.setTag("Wechat");
		layWechat.setOnClickListener(this);
		laySinaWeibo = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_sina_weibo);
		laySinaWeibo.setTag("SinaWeibo");
		laySinaWeibo.setOnClickListener(this);
		layRenren = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_renren);
		layRenren.setTag("Renren");
		layRenren.setOnClickListener(this);
		layTencentWeibo = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_tencent_weibo);
		layTencentWeibo.setTag("TencentWeibo");
		layTencentWeibo.setOnClickListener(this);
		layQzone = (RelativeLayout) viewPlatforms.findViewById(R.id.lay_qzone);
		layQzone.setTag("QZone");
		layQzone.setOnClickListener(this);
		
		setContentView(viewPlatforms);
		
		WindowManager wManager = getWindow().getWindowManager();
		// Window width is 85% of the display width, e.g. 1080 px gives 918 px.
		int width = (int)(wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v)
	{
		// Casts the tag set in onCreate, so only views tagged with a String may use this listener.
		String platform = (String) v.getTag();
		
		ActivityCtrl.gotoShareInfoActivity(mContext, platform, mShareData);
		
		dismiss();
	}
}
