/*
 * A full-width popup for a movie song with two buttons. The action button shows a
 * ShareSongToFriendsPopup at the top of the anchor view, built on first use, and then dismisses
 * this popup. The share button only hands the song to an OnShareSongClickListener and leaves this
 * popup open, so what the share does next is up to that listener.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivezo.android.R;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.util.ViewUtil;

/**
 * 电影歌曲分享popup
 */
public class ShareMovieSongPopup extends PopupWindow implements View.OnClickListener{
	private Button btnAction;
	private Button btnShare;

	private Context mContext;
	private MovieSong mMusic;
	/**
	 * Optional; when it is unset, the share button does nothing.
	 */
	private OnShareSongClickListener listener;

	private ShareSongToFriendsPopup share2FriendsPopup;
	/**
	 * Anchor for the friends popup; when null, the action button only dismisses this popup.
	 */
	private View referViewForSharePopup;

	public void setOnShareClickListener(OnShareSongClickListener listener){
		this.listener=listener;
	}
	public ShareMovieSongPopup(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}

	/**
	 * Delegates to the one-argument constructor, which already runs init; init runs again once the
	 * song and anchor are stored, replacing the content view.
	 */
	public ShareMovieSongPopup(Context context, MovieSong m, View popupAnchor) {
		this(context);
		this.mMusic = m;
		this.referViewForSharePopup=popupAnchor;
		this.init();
	}
	
	private void init() {
		View view = ViewUtil.inflate(mContext, R.layout.popup_share_movie_song);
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
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		// Together with the non-null background above, lets a touch outside the window dismiss it.
		this.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
	}
	
	private void initView(View view){
		this.btnShare = (Button) view.findViewById(R.id.btn_share);
		this.btnShare.setOnClickListener(this);

		this.btnAction = (Button) view.findViewById(R.id.btn_action);
		this.btnAction.setOnClickListener(this);
	}

	private void showShare2FriendsPopup(){
		if(this.share2FriendsPopup==null){
			// Built once with mMusic and reused on later taps.
			this.share2FriendsPopup=new ShareSongToFriendsPopup(mContext,this.mMusic);
		}
		if(this.referViewForSharePopup!=null){
			this.share2FriendsPopup.showAtLocation(this.referViewForSharePopup,
					Gravity.TOP, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_action:
				// The friends popup is shown first, then this popup is dismissed.
				this.showShare2FriendsPopup();
				dismiss();
				break;
			case R.id.btn_share:
				if(listener!=null){
					listener.onShareSong(mMusic);
				}
				break;
			default:
				break;
		}
	}

	public interface OnShareSongClickListener{
		void onShareSong(MovieSong music);
	}
}
