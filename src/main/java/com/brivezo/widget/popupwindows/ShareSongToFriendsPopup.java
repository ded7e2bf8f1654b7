/*
 * A friend-recommendation popup for a MovieSong. share2Friends, called by the base class with the
 * selected friend ids, sends the song's movie id, those ids and the song id through
 * Kota.shareSong2Friends. A progress indicator covers the request. On success a toast appears and
 * the popup closes; on failure the error is toasted and the popup stays open.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;

import com.brivezo.model.movie.MovieSong;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

/**
 * 电影歌曲popup，点击分享给好友后弹出的类
 */
public class ShareSongToFriendsPopup extends AbsShareToFriendsPopup<MovieSong>{

	public ShareSongToFriendsPopup(Context context) {
		super(context);
	}

	public ShareSongToFriendsPopup(Context context, MovieSong mMusic) {
		super(context, mMusic);
	}

	@Override
	protected void share2Friends(MovieSong music, String friendsId) {
		// Both callbacks dismiss this indicator before their toast, whichever way the request
		// ends.
		Progress.showProgress(mContext);
		Kota.shareSong2Friends(mContext, music.getMovieId(),friendsId, music.getSongId(),
				new SimpleOnRespondListener<Void>() {
					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						ToastUtil.showShort(mContext, "已推荐给好友");
						dismiss();
					}

					@Override
					public void onError(int status, String error) {
						Progress.dismissProgress();
						ToastUtil.showShort(mContext, error);
					}
				});
	}
}
