/*
 * Shows another user's homepage: a header with avatar, background, nickname, sex icon, age and a
 * count button, above a paged pull-to-refresh list of that user's collected movies. On each resume
 * the user is read from the "extra_user_detail" intent extra and shown at once, then replaced by
 * the server copy when the detail query returns. mUserDetail is the shared state whose uid drives
 * every request. The follow icon mirrors isFollowed, which the friendship query sets and the
 * add/remove calls flip. The title-bar share button fills the shared ShareData from the current
 * screen before opening the dialog, which hands back that same object.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterCollectedMovies;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.CollectedMovie;
import com.brivezo.model.KotaShare;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.compoundbutton.RadioTabIndicator;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.improve.PullRefreshHeaderImageListView;

import java.util.List;

/**
 * 别人的主页
 */
public class ActivityOtherHomepager extends ActivityBaseCommonTitle implements
		IOnRefreshListener, View.OnClickListener, AdapterCollectedMovies.IOnInviteUserListener {

	private PullRefreshHeaderImageListView lvMovies;// 收藏电影列表,附带自定义下拉刷新
	private ImageView ivAvatar; // 个人头像
	private ImageView ivBackground; // 背景图片
	private TextView tvNickName; // 昵称
	private ImageView ivSex; // 性别
	private TextView tvAge; // 年龄
	private RadioTabIndicator btnFriends; // 查看好友
	private ImageView ivFollow;
	private AdapterCollectedMovies mAdapterCollectedMovie;
	/**
	 * Stays false until sendQueryIsMyFriend answers, so a tap on the follow icon before that sends
	 * an add request.
	 */
	private boolean isFollowed; // 登录用户是否已关注了该用户,默认没关注
	private OtherShareDialog mShareDialog; // 分享弹框
	/**
	 * One ShareData is reused for every share: initShareData overwrites its fields each time, and
	 * OtherShareDialog may change its type afterwards.
	 */
	private ShareData share = new ShareData();
	/**
	 * Replaced whole by a successful detail query; every network call and the invite read uid or
	 * nickname from here.
	 */
	private UserDetail mUserDetail;// 该用户的详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_homepager);
		initView();

		displayExtraButton(R.drawable.btn_title_bar_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is created on first tap and reused after that.
				if (mShareDialog == null) {
					mShareDialog = new OtherShareDialog(mContext);
				}

				// Must run before share(null), because the dialog returns the share field exactly
				// as filled here; each tap also takes a fresh screenshot.
				initShareData();
				mShareDialog.share(null);
			}
		});
	}

	private void initShareData() {
		String shareUrl = ShareHelper.getShareUrl(13,
				mUserDetail.getUid());
		// Draws the whole window into a bitmap and writes it to a temporary file; that file's path
		// becomes the share image.
		Bitmap bm = BitmapUtil.generateViewDrawingCache(this.getWindow()
				.getDecorView());
		String imagePath = Utility.createTempImage(mContext, bm);
		share.title = "抠电影";
		share.text = "好友主页";
		// Reset to webpage on every tap, because a previous share through one of the chat
		// platforms left the type set to image.
		share.type = ShareData.ShareType.webpage;
		share.imagePath = imagePath;
		share.url = shareUrl;
		share.titleUrl = shareUrl;
		share.link = shareUrl;

	}

	private void initView() {
		// Not-my-collection mode; invite taps on a movie come back to onInvite.
		mAdapterCollectedMovie = new AdapterCollectedMovies(mContext);
		mAdapterCollectedMovie.setIsMyCollected(false);
		mAdapterCollectedMovie.setIOnInviteUserListener(this);

		// 设置头部
		View header = initHeaderView();
		int mScreenWidth = Configurators.getScreenWidth(mContext);
		// Keeps the header at a 640:310 width-to-height ratio, e.g. a 1080 px wide screen gives
		// 1080*310/640 = 523 px, with integer division dropping the .125.
		int mHeaderHeight = mScreenWidth * 310 / 640;
		// 设置大图背景尺寸,宽度一致
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
		ivBackground.setLayoutParams(lp);

		// 初始化自定义下拉刷新
		lvMovies = (PullRefreshHeaderImageListView) findViewById(R.id.lv);
		// The list gets both the header and its background view, together with their size, so the
		// background must be sized before this call.
		lvMovies.setHeaderView(header, ivBackground, mScreenWidth,
				mHeaderHeight);
		lvMovies.setAdapter(mAdapterCollectedMovie);
		lvMovies.setIOnRefreshListener(this);
		lvMovies.setNoDataTip(R.string.tip_no_other_collected_movie);

	}

	/**
	 * 初始化头部
	 */
	private View initHeaderView() {
		// 引入头部
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.header_other_homepager, null);
		// 找控件
		ivBackground = (ImageView) header.findViewById(R.id.iv_background);
		ivAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		tvNickName = (TextView) header.findViewById(R.id.tv_nick_name);
		ivSex = (ImageView) header.findViewById(R.id.iv_sex);
		// Blank until fillUserInfo picks a sex icon.
		ivSex.setImageResource(R.color.transparent);
		tvAge = (TextView) header.findViewById(R.id.tv_age);
		btnFriends = (RadioTabIndicator) header.findViewById(R.id.btn_friends);
		btnFriends.setOnClickListener(this);

		ivFollow = (ImageView) header.findViewById(R.id.iv_follow);
		ivFollow.setOnClickListener(this);

		return header;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 填充头部页面的user信息
		UserDetail userDetail = (UserDetail) getIntent().getSerializableExtra(
				"extra_user_detail");
		String uid = userDetail.getUid();
		// Keeps the current object, which may be the fuller server copy, unless none exists yet or
		// the intent carries a different non-null uid; e.g. coming back from another screen keeps
		// the server data.
		if (mUserDetail == null
				|| (uid != null && !uid.equals(mUserDetail.getUid()))) {
			mUserDetail = userDetail;
		}

		if (mUserDetail == null) {
			mUserDetail = new UserDetail();
		}
		// 填充该用户信息
		fillUserInfo(mUserDetail);

		// 不能关注自己,隐藏掉关注入口
		String myUid = UserManager.getUid();
		String otherUid = userDetail.getUid();
		// Hides the follow icon only when the logged-in uid equals this user's. With no login
		// myUid is empty and the icon stays. INVISIBLE keeps its space in the layout.
		if (!TextUtil.isEmpty(myUid) && myUid.equals(otherUid)) {
			ivFollow.setVisibility(View.INVISIBLE);
		} else {
			ivFollow.setVisibility(View.VISIBLE);
			// 初始化关注图标
			sendQueryIsMyFriend();
		}

		// 列表为空时加载收藏电影
		if (mAdapterCollectedMovie.getCount() == 0) {
			lvMovies.showLoadingProgress();
			refreshCollectedMovie();
		}

		// 设置标题为该用户的昵称
		if (!TextUtils.isEmpty(userDetail.getNickname())) {
			this.setTitleText(userDetail.getNickname());
		} else {
			this.setTitleText("主页");
		}

		// 刷新用户详情
		sendQueryUserDetail();
	}

	/**
	 * 刷新 好友收藏电影
	 */
	private void sendQueryCollectedMovies() {
		// 请求网络数据
		Kota.queryCollectedMovies(mContext, mUserDetail.getUid(),
				lvMovies.getPageNo(), 12,
				new SimpleOnRespondListener<List<CollectedMovie>>() {
					@Override
					public void onSuccess(List<CollectedMovie> movies) {
						handleMovieResult(movies);
					}

					@Override
					public void onError(int status, String error) {
						// A failure goes through the same handler with null, so the list's loading
						// or refreshing state is still settled.
						handleMovieResult(null);
					}

					private void handleMovieResult(List<CollectedMovie> movies) {

						ModelHelper.handlePagingAdapterResult(lvMovies,
								mAdapterCollectedMovie, movies,
								12);
					}
				});
	}

	/**
	 * 刷新 用户详情 (个人信息)
	 */
	private void sendQueryUserDetail() {
		Kota.queryUserDetail(mContext, mUserDetail.getUid(),
				new SimpleOnRespondListener<UserDetail>() {
					@Override
					public void onSuccess(UserDetail userDetail) {
						// 填充该用户信息
						mUserDetail = userDetail;
						fillUserInfo(userDetail);

					}

					@Override
					public void onError(int status, String error) {
						toastShort(error);
					}
				});
	}

	/**
	 * 填充该用户信息
	 */
	private void fillUserInfo(UserDetail userDetail) {

		setTitleText(userDetail.getNickname());
		tvNickName.setText(userDetail.getNickname());
		tvAge.setText(userDetail.getAge());
		// Appending an empty string makes a String, so setText never treats the number as a
		// resource id.
		btnFriends.setText(userDetail.getFavoriteCount() + "");
		// 性别显示
		if (ModelHelper.isFemale(userDetail.getSex())) {
			ivSex.setImageResource(R.drawable.ic_female);
		} else if (ModelHelper.isMale(userDetail.getSex())) {
			ivSex.setImageResource(R.drawable.ic_male);
		} else {
			// Neither female nor male clears any icon left over from an earlier fill.
			ivSex.setImageResource(R.color.transparent);
		}
		// 加载头像,背景图片
		ImageLoader.getInstance().displayImage(userDetail.getHeadimg(), ivAvatar);
		ImageLoader.getInstance().displayImage(userDetail.getBgPath(), ivBackground);
	}

	/**
	 * 查询 该用户是否已经是登录用户的好友
	 */
	private void sendQueryIsMyFriend() {
		// There is no error handler here, so on failure the icon and isFollowed keep their
		// previous values.
		Kota.queryIsMyFriend(mContext, mUserDetail.getUid(),
				new SimpleOnRespondListener<Boolean>() {

					@Override
					public void onSuccess(Boolean isFriend) {
						// 已经是好友拉,更改为取消关注图标
						// 反之,关注图标
						if (isFriend) {
							isFollowed = true;
							ivFollow.setImageResource(R.drawable.ic_remove_friend);
						} else {
							isFollowed = false;
							ivFollow.setImageResource(R.drawable.ic_add_friend);
						}
					}
				});

	}

	/**
	 * 刷新电影
	 */
	private void refreshCollectedMovie() {
		// Resetting the page first makes the response replace the list from page one. The header
		// detail is refreshed along with it.
		lvMovies.resetPageNo();
		sendQueryCollectedMovies();
		sendQueryUserDetail();
	}

	@Override
	public void onRefresh() {
		refreshCollectedMovie();

	}

	@Override
	public void loadMore() {
		// Requests the list's current page number without resetting it.
		sendQueryCollectedMovies();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_friends: // 查看好友

			ActivityCtrl.gotoFriends(mContext, 0,
					mUserDetail.getUid());
			break;
		case R.id.iv_follow: // 关注按钮
			// Removing asks for confirmation first, while adding is sent at once.
			if (isFollowed) {// 已关注了,点击取关好友
				DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRemoveFriend();

					}
				};
				MovieDialog.showDialog(mContext, R.string.msg_remove_friend,
						R.string.txt_confirm, clickedOk, R.string.txt_cancel,
						null);

			} else { // 未关注好友,点击关注

				sendAddFriend();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 取消关注
	 */
	private void sendRemoveFriend() {
		// The progress indicator is dismissed on both success and error.
		Progress.showProgress(mContext);
		Kota.removeFriend(mContext, mUserDetail.getUid(),
				new SimpleOnRespondListener<Void>() {

					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						toastShort("已移除该好友!");
						isFollowed = false;
						ivFollow.setImageResource(R.drawable.ic_add_friend);
						// 移除好友成功,改变标识位
						MovieApp.sRefreshFans = true;
						MovieApp.sRefreshHomeHeader = true;
						MovieApp.sRefreshHomepagerList = true;

					}

					@Override
					public void onError(int status, String error) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	/**
	 * 关注好友
	 */
	private void sendAddFriend() {
		Progress.showProgress(mContext);
		Kota.addFriend(mContext, mUserDetail.getUid(),
				new SimpleOnRespondListener<Void>() {

					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						toastShort("已关注该用户");
						isFollowed = true;
						ivFollow.setImageResource(R.drawable.ic_remove_friend);
						// 增加好友成功,改变标识位
						MovieApp.sRefreshFans = true;
						MovieApp.sRefreshHomeHeader = true;
						MovieApp.sRefreshHomepagerList = true;

					}

					@Override
					public void onError(int status, String error) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	@Override
	public void onInvite(CollectedMovie movie) {
		KotaShare userShare = new KotaShare();
		// The kota id is converted to a string; the sharer's nickname comes from the current
		// mUserDetail.
		userShare.setKotaId(movie.getKotaId() + "");
		userShare.setShareNickname(mUserDetail.getNickname());
		Kota.inviteUser(this, userShare);

	}

	/**
	 * Ignores its Void data and returns the outer share object. For the two chat platform names it
	 * switches the type to image, so the screenshot at imagePath is shared instead of the page
	 * link.
	 */
	class OtherShareDialog extends AbsShareDialog<Void> {

		public OtherShareDialog(Context context) {
			super(context);
		}

		@Override
		protected ShareData platformOnClick(String platform, Void data) {

			if ("Wechat".equals(platform)
					|| "WechatMoments".equals(platform)) {

				// 分享图片,朋友圈/微信
				share.type = ShareData.ShareType.image;
			}

			return share;
		}

	}
}
