/*
 * Builds the header of a user's profile page: background image, round avatar, nickname and a login
 * prompt. The view must be built with the Activity constructor, which inflates the layout and
 * fixes the pixel sizes the image loader gets. After that, bindUserDetail decides what to show. On
 * one's own profile it uses the nickname and background path already in the detail. On someone
 * else's profile it fetches the background and the follow state over the network by uid. The
 * avatar always loads through one shared listener, which shows a rounded default image while
 * loading and on failure.
 */
package com.brivezo.ui.social.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.user.UserBackground;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.UIController;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;

/**
 * Clicks are handled by the view itself: the avatar is forwarded to the registered listener, and
 * the login prompt opens the login screen.
 */
public class HomepagerHeaderView extends RelativeLayout implements OnClickListener {

	private FrameLayout userBackgroundLayout;//背景布局
	private ImageView backgroundImage;
	private ImageView ivAvatar;
	private TextView noLoginText;//未登录提示
	private TextView tvNickname;//姓名
	private UserDetail userDetail;
	
	private IHomepagerHeaderListener iHomepagerHeaderListener;//头像点击监听
	private ImageSize avatarSize;//头像尺寸
	private ImageSize headerImageSize;//头部尺寸
	
	private Activity mActivity;
	private boolean ownProfile;
	
	// 是否关注该人。只有在查看他人会员详情才有效
	private boolean attentioned = false;

	public HomepagerHeaderView(Context context) {
		super(context);

	}
	
	/**
	 * The avatar size is a square taken from a dimension resource. The header size is the full
	 * screen width by the height from Rules. Both are passed to the image loader as target sizes.
	 */
	public HomepagerHeaderView(Activity activity, boolean ownProfile) {
		super(activity);
		this.mActivity = activity;
		this.ownProfile = ownProfile;
		
		int avatarSizePx = ResourceUtil.dimen2px(activity, R.dimen.homepager_header_avatar_size);
		avatarSize = new ImageSize(avatarSizePx, avatarSizePx);
		headerImageSize = new ImageSize(Configurators.getScreenWidth(activity), Rules.Helper.getUserHeaderImageHeight(activity));
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		inflater.inflate(R.layout.header_homepager, this);
		
		userBackgroundLayout = (FrameLayout) findViewById(R.id.lay_background);
		backgroundImage= (ImageView) findViewById(R.id.iv_background);
		
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);
		noLoginText = (TextView)findViewById(R.id.tv_no_login);
		
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
	}

	/**
	 * Needs a non-null detail from an earlier bindUserDetail, because loadAvatar reads the image
	 * from userDetail even when the new cover could not be stored.
	 */
	public void refreshAvatar(String cover){
		if(userDetail!=null)
			userDetail.setHeadimg(cover);
		loadAvatar();
	}
	
	public FrameLayout getUserBackgroundView(){
		return userBackgroundLayout;
	}

	/**
	 * Changes only the background frame's height, leaving its other layout parameters as they are.
	 */
	public void setHeight(int height) {
		LayoutParams lp = (LayoutParams) userBackgroundLayout
				.getLayoutParams();
		lp.height = height;
		userBackgroundLayout.setLayoutParams(lp);
	}
	
	public void bindUserDetail(UserDetail user) {
    	this.userDetail = user;
		// On one's own profile while logged out, the view resets to the login prompt, whatever
		// user was passed.
		if (ownProfile && !UserManager.isLogin()) {
			resetView();
		}
		else if (userDetail != null) {
			loadAvatar();
			noLoginText.setVisibility(View.GONE);
			
			// Only the own profile has its background path and nickname in the detail. For others
			// both come from separate requests or stay empty.
			if(ownProfile){
				loadBackground();
				String nickname = userDetail.getNickname();
				if (!TextUtils.isEmpty(nickname)) {
					tvNickname.setText(nickname);
				} else {
					String userName = UserManager.getUserName();
					// An 11-digit user name is masked by keeping the first three digits and the
					// digits from index 7 on. For example, 12345678901 becomes 123****8901. Any
					// other user name is shown unchanged.
					if (!TextUtils.isEmpty(userName) && userName.matches("\\d{11}")) {
						userName = userName.substring(0, 3) + "****"
								+ userName.substring(7, userName.length());
					}
					tvNickname.setText(userName);
				}
			}else{
				// Both requests run asynchronously and finish in any order. Meanwhile the nickname
				// is blanked.
				queryBackground();
				queryAttention();
				tvNickname.setText("");
			}
			
		} else {
			resetView();
		}
	}
	
	private void loadAvatar() {
		// Uses the shared avatarLoadingListener, so the default image and the rounding are applied
		// the same way on first bind and on refreshAvatar.
		ImageLoader.getInstance().loadImage(mActivity, userDetail.getHeadimg(), avatarSize, avatarLoadingListener);
	}
	
	private void loadBackground() {
		String bgPath = userDetail.getBgPath();
		// If the loaded bitmap is null or recycled, the header falls back to the default poster.
		ImageLoader.getInstance().loadImage(mActivity, bgPath, headerImageSize, new SimpleImageLoadingListener(){
    		@Override
    		public void onLoadCompleted(Uri imageUri, Bitmap bitmap) {
    			if(BitmapUtil.isEnable(bitmap)){
    				backgroundImage.setImageBitmap(bitmap);
    			}else{
    				backgroundImage.setImageResource(R.drawable.header_poster_user_default);
    			}
    		}
    	});
	}
	
	private void queryBackground() {
		// Only success is handled here. On a failed request the background keeps whatever it
		// showed before.
		UserQuery.queryOtherHomepagerBg(mActivity, userDetail.getUid(), new Callback<UserBackground>() {
			@Override
			public void onSuccess(UserBackground data, HttpResponse response) {
				showBackground(data);
			}

		});
	}
	
	private void showBackground(UserBackground data) {
		ImageLoader.getInstance().loadImage(mActivity, data.getUrl(), headerImageSize, new SimpleImageLoadingListener(){
    		@Override
    		public void onLoadCompleted(Uri imageUri, Bitmap bitmap) {
    			if(BitmapUtil.isEnable(bitmap)){
    				backgroundImage.setImageBitmap(bitmap);
    			}else{
    				backgroundImage.setImageResource(R.drawable.header_poster_user_default);
    			}
    		}
    	});
	}

	public void cleanBigImage() {
	}

	/**
	 * Only takes effect on someone else's profile, so isAttentioned stays false on one's own page.
	 */
	protected void setAttentioned(boolean attentioned) {
		if (!ownProfile) {
			this.attentioned = attentioned;
		}
	}

	public boolean isAttentioned() {
		return attentioned;
	}

	private void queryAttention() {
		FriendQuery.queryIsMyFriend(mActivity, userDetail.getUid(), new Callback<Boolean>() {

			@Override
			public void onSuccess(Boolean attentioned, HttpResponse response) {
				setAttentioned(attentioned);
			}

			@Override
			public void onFailure(int errorCode, String msg,
					HttpResponse response) {
				// A failed follow-state request counts as not followed.
				setAttentioned(false);
			}
		});
	}
	
	/**
	 * Clears the nickname, avatar and background. The login prompt is shown and made clickable
	 * only on one's own profile; otherwise it is hidden and its click listener removed.
	 */
	private void resetView() {
		tvNickname.setText("");
		
		ivAvatar.setImageBitmap(null);
		backgroundImage.setImageResource(R.drawable.header_poster_user_default);
		
		if (ownProfile) {
			noLoginText.setVisibility(View.VISIBLE);
			noLoginText.setOnClickListener(this);
		} else {
			noLoginText.setVisibility(View.GONE);
			noLoginText.setOnClickListener(null);
		}

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_no_login:
			// The prompt only gets this view as its listener when ownProfile is true, and this
			// check keeps the same rule.
			if (ownProfile) {
				ensureLogin();
			}
			break;
		case R.id.iv_avatar:
			if (iHomepagerHeaderListener != null) {
				iHomepagerHeaderListener.onClickAvatar();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查登录状态，如果未登录，则直接跳转登录页面
	 */
	private boolean ensureLogin() {
		boolean login = UserManager.isLogin();
		if (!login) {
			UIController.gotoActivityLogin(getContext());
		}
		return login;
	}

	public void setIHomepagerHeaderListener(
			IHomepagerHeaderListener listener) {
		this.iHomepagerHeaderListener = listener;
	}

	public interface IHomepagerHeaderListener {

		void onClickAvatar();

	}
	
	/**
	 * Rounds every image it shows with convertRoundedBitmap, so the avatar always appears
	 * circular.
	 */
	private ImageLoadingListener avatarLoadingListener=new SimpleImageLoadingListener(){

		@Override
		public void onLoadStarted(Drawable imageDrawable) {
			super.onLoadStarted(imageDrawable);
			// The default avatar is decoded and rounded again on every load start, so loading
			// shows a round placeholder.
			Bitmap avatar=BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default);
			avatar=BitmapUtil.convertRoundedBitmap(avatar);
			ivAvatar.setImageBitmap(avatar);
		}

		@Override
		public void onLoadCompleted(Uri imageUri, Bitmap bitmap) {
			super.onLoadCompleted(imageUri, bitmap);
			// An unusable bitmap is ignored here, which leaves the placeholder from onLoadStarted
			// in place.
			if(BitmapUtil.isEnable(bitmap)){
				bitmap=BitmapUtil.convertRoundedBitmap(bitmap);
				ivAvatar.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadFailed(Drawable imageDrawable) {
			super.onLoadFailed(imageDrawable);
			Bitmap avatar=BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default);
			avatar=BitmapUtil.convertRoundedBitmap(avatar);
			ivAvatar.setImageBitmap(avatar);
		}
		
	};
}
