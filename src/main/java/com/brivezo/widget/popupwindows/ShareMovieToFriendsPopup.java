/*
 * A friend-recommendation popup for a Movie. The base class calls share2Friends with the chosen
 * friend ids, and this sends the movie id along with them through Kota.shareMovie2Friends while a
 * progress indicator is shown. On success a toast appears and the popup closes. On failure the
 * error is toasted and the popup stays open for another try.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;

import com.brivezo.model.Movie;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

/**
 * 我的收藏popup，点击分享给好友后弹出的类
 */
public class ShareMovieToFriendsPopup extends AbsShareToFriendsPopup<Movie> {
	public ShareMovieToFriendsPopup(Context context) {
		super(context);
	}

	public ShareMovieToFriendsPopup(Context context, Movie mMovie) {
		super(context, mMovie);
	}

	@Override
	protected void share2Friends(Movie mData, String friendsId) {
		this.sendShareMovie2Friends(mData, friendsId);
	}

	private void sendShareMovie2Friends(Movie movie, String friendsId){
		// Each of the two callbacks dismisses the progress indicator opened here before it shows
		// its toast.
		Progress.showProgress(mContext);
		Kota.shareMovie2Friends(mContext, movie.getMovieId(), friendsId,
				new SimpleOnRespondListener<Void>(){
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
