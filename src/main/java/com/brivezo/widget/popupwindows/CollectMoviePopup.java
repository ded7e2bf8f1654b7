/*
 * A full-width popup with three buttons for one movie: collect or remove, share to a platform, and
 * share to friends. The collected flag drives both the toggle's label and colour and what a tap on
 * it does: remove after a confirm dialog, or open a CollectMovieDialog. Changes to the collection
 * reach the registered ICollectMovieListener in two ways: from the removal request's callbacks,
 * and forwarded from the CollectMovieDialog. The platform dialog and the friends popup are built
 * on first use and reused after that. The friends popup appears only when an anchor view was
 * given.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.data.VoiceComment;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.dialog.CollectMovieDialog;
import com.brivezo.app.dialog.MovieDialog;

import java.io.File;

/**
 * 影片收藏popup
 */
public class CollectMoviePopup extends PopupWindow implements View.OnClickListener, CollectMovieDialog.IShareDialogListener{
	/**
	 * Toggle button whose text and background follow collected, switched by toggleCollectButton.
	 */
	private Button btnAction;
	private Button btnSharePlatform;
	private Button btnActionShare;

	/**
	 * Created on the first add tap and reused; this popup registers itself as the dialog's
	 * listener.
	 */
	private CollectMovieDialog shareMovie;
	private Context mContext;
	private Movie mMovie;
	private ICollectMovieListener mCollectListener;
	/**
	 * Starts false, so a new popup shows the add label and add behaviour until
	 * setCollectStatus(true) is called.
	 */
	private boolean collected;

	private ShareMovieToFriendsPopup share2FriendsPopup;
	private MoviewShareDialog shareDialog;
	/**
	 * Anchor for the friends popup; when null, the share-to-friends button only dismisses this
	 * popup.
	 */
	private View referViewForSharePopup;
	
	public CollectMoviePopup(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}

	/**
	 * Delegates to the one-argument constructor, which already runs init; init runs again once the
	 * movie and anchor are stored, replacing the content view with a freshly inflated one.
	 */
	public CollectMoviePopup(Context context, Movie m, View popupAnchor) {
		this(context);
		mMovie = m;
		referViewForSharePopup = popupAnchor;
		this.init();
	}

	/**
	 * 设置影片收藏状态
	 * @param collected true时，设置“取消收藏”
	 */
	public void setCollectStatus(boolean collected){
		this.collected = collected;
		// Updates the label in place, so a popup already on screen shows the new status at once.
		if(this.btnAction != null) {
			this.toggleCollectButton();
		}
	}
	
	private void toggleCollectButton(){
		if(collected){
			this.btnAction.setText(R.string.action_remove_collected_movie);
			this.btnAction.setBackgroundResource(R.drawable.btn_pink);
		} else {
			this.btnAction.setText(R.string.action_add_movie);
			this.btnAction.setBackgroundResource(R.drawable.btn_blue);
		}
	}
	
	private void init() {
		// Buttons get their listeners and current label before the view becomes the content view.
		View view = ViewUtil.inflate(mContext, R.layout.popup_collect_movie);
		initView(view);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animation_PopupWindow_Share);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// Together with the non-null background set above, lets a touch outside the window dismiss
		// it.
		this.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
	}
	
	private void initView(View view){
		this.btnAction = (Button) view.findViewById(R.id.btn_action);
		this.btnAction.setOnClickListener(this);
		// Applies the current collected flag, so a rebuilt view starts with the matching label and
		// colour.
		this.toggleCollectButton();

		this.btnSharePlatform=(Button)view.findViewById(R.id.btn_share_platform);
		this.btnSharePlatform.setOnClickListener(this);

		this.btnActionShare=(Button)view.findViewById(R.id.btn_action_share);
		this.btnActionShare.setOnClickListener(this);
	}

	private void showShare2FriendsPopup(){
		// Built once with mMovie and reused on later taps.
		if(this.share2FriendsPopup==null){
			this.share2FriendsPopup=new ShareMovieToFriendsPopup(mContext,this.mMovie);
		}
		if(this.referViewForSharePopup!=null){
			this.share2FriendsPopup.showAtLocation(this.referViewForSharePopup,
					Gravity.TOP, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The add path and both share paths dismiss this popup before opening the next UI; the
		// remove path keeps it open until the removal request succeeds.
		switch (v.getId()){
		case R.id.btn_action:
			if(collected){
				this.showRemoveCollectedMovie();
			} else {
				this.dismiss();
				this.showShareMovieDialog();
			}
			break;
		case R.id.btn_share_platform:
			this.dismiss();
			this.showShareDialog();
			break;
		case R.id.btn_action_share:
			this.dismiss();
			this.showShare2FriendsPopup();
		}
	}

	private void showShareDialog(){
		if(shareDialog==null){
			shareDialog=new MoviewShareDialog(mContext);
		}
		// Passes null because MoviewShareDialog builds its ShareData from the outer mMovie and
		// ignores the data argument.
		shareDialog.share(null);
	}
	
	private void showRemoveCollectedMovie(){
		// Runs only when the user confirms; the removal request is sent from here, not before.
		DialogInterface.OnClickListener clickedOk=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On success the popup closes and the listener hears false; on error the message
				// is toasted and the listener hears true, restating that the movie is still
				// collected.
				Kota.removeCollectedMovie(mContext, mMovie.getMovieId(),
						new SimpleOnRespondListener<Void>(){
					@Override
					public void onSuccess(Void t) {
						ToastUtil.showShort(mContext, "已取消收藏该影片");
						dismiss();
						if(mCollectListener!=null){
							mCollectListener.onCollectChanged(false);
						}
					}
					@Override
					public void onError(int status, String error) {
						ToastUtil.showShort(mContext, error);
						if(mCollectListener!=null){
							mCollectListener.onCollectChanged(true);
						}
					}
				});
			}
		};
		// The cancel button has no listener, so cancelling just closes the dialog and sends
		// nothing.
		MovieDialog.showDialog(mContext, "确认移除收藏的影片吗？",
				"确定", clickedOk, "取消", null);
	}

	
	private void showShareMovieDialog(){
		if(this.shareMovie == null){
			this.shareMovie = new CollectMovieDialog(mContext, mMovie);
			// Registering this popup lets the dialog's collect result reach mCollectListener
			// through onCollectChanged.
			this.shareMovie.setIShareDialogListener(this);
		}
		this.shareMovie.show();
	}

	@Override
	public void onVoicePublishFinished(boolean isSuccess, VoiceComment comment,
			String errorMsg) {
		
	}

	@Override
	public void onCollectChanged(boolean collected) {
		if(this.mCollectListener != null){
			this.mCollectListener.onCollectChanged(collected);
		}
	}
	
	public void setICollectMovieListener(ICollectMovieListener listener){
		this.mCollectListener = listener;
	}
	
	/**
	 * Receives the collected state after an add or remove attempt; true means the movie is
	 * collected.
	 */
	public interface ICollectMovieListener{
		public void onCollectChanged(boolean collected);
	}

	/**
	 * Builds the share payload from the outer mMovie, and returns null when there is no movie.
	 */
	private class MoviewShareDialog extends AbsShareDialog<Void>{
		public MoviewShareDialog(Context c){
			super(c);
		}

		@Override
		protected ShareData platformOnClick(String platform, Void data) {
			ShareData sd = null;

			if(mMovie != null){
				// A missing name falls back to a single space before it is formatted into the
				// share text.
				String movieName = (mMovie.getMovieName() == null ? " " : mMovie.getMovieName());

				String pathVerticalS = mMovie.getPathVerticalS();
				// The poster URL is mapped to a local path; the image is attached only if that
				// file already exists, otherwise imagePath stays null and the share carries no
				// picture.
				String path = Configurators.getAppFilePathFromURL(pathVerticalS);
				File f = new File(path);
				String imagePath = null;
				if(f.exists()){
					imagePath = Utility.createTempImage(mContext, path);
				}

				String shareString = TextUtil.formatString(mContext, R.string.share_movie, movieName);

				sd = new ShareData();
				// The same link is written into url, link and titleUrl below.
				String shareUrl = ShareHelper.getShareUrl(3, mMovie.getMovieId());
				sd.type = ShareData.ShareType.webpage;
				sd.title = "抠电影";
				sd.text = shareString;
				sd.imagePath = imagePath;
				sd.url = shareUrl;
				sd.link = shareUrl;
				sd.titleUrl = shareUrl;
				// For WechatMoments the text is cleared, and the formatted share string replaces
				// the fixed title.
				if("WechatMoments".equals(platform)){
					sd.text = "";
					sd.title = shareString;
				}
			}
			return sd;
		}
	}
}
