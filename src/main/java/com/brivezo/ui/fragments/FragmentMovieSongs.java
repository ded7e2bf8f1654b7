/*
 * Lists a movie's songs, fetched by movie id, in an adapter that can play them and asks this
 * fragment to share a song. Sharing is a two-step flow: onShareMusic shows a popup for the song,
 * and its callback onShareSong hands the song to a share dialog. The dialog builds the shared data
 * from the movie poster, a song link and the song file. Playback stops when the fragment becomes
 * invisible, and the song list survives recreation as a Serializable.
 */
package com.brivezo.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.brivezo.adapter.AdapterMovieSong;
import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.fragments.absfragment.FragmentMovieBase;
import com.brivezo.util.Utility;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.popupwindows.ShareMovieSongPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 电影歌曲
 * 
 */
public class FragmentMovieSongs extends FragmentMovieBase 
		implements AdapterMovieSong.IOnShareMusicListener, ShareMovieSongPopup.OnShareSongClickListener{
	
	private AdapterMovieSong mAdapterSong;

	private MovieSongShareDialog mShareDialog;
	private ShareMovieSongPopup sharePopup;
	/**
	 * The song the current popup was built for, compared by reference in onShareMusic.
	 */
	private MovieSong sharePopupSong;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is made once per instance, with the movie and this fragment as its share
		// listener.
		if(mAdapterSong == null){
			mAdapterSong = new AdapterMovieSong(mContext, mMovie);
			mAdapterSong.setIOnShareMusicListener(this);
		}
		
		if(savedInstanceState != null){
			// Restored as a Serializable, unlike the other movie fragments, which use Parcelable
			// lists.
			List<MovieSong> data = (List<MovieSong>)savedInstanceState.getSerializable("data");
			mAdapterSong.setData(data);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// An empty list is not saved; a list that is not an ArrayList fails the cast and goes
		// unsaved.
		if(!mAdapterSong.isEmpty()){
			List<MovieSong> data = mAdapterSong.getData();
			try{
				outState.putSerializable("data", (ArrayList<MovieSong>)data);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void initListView() {
		lv.setAdapter(mAdapterSong);
		lv.setNoDataTip(R.string.tip_no_movie_songs);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if(mAdapterSong.isEmpty()){
			lv.showLoadingProgress();
			sendQueryMovieSongs();
		}
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();

		// Stops any song that is playing once the fragment is no longer visible.
		if(mAdapterSong != null){
			mAdapterSong.stopPlay();
		}
	}
	
	/**
	 * 查询电影歌曲列表
	 */
	private void sendQueryMovieSongs(){
		// An error reaches the same handler as null, so the no-data tip is updated in both cases.
		RequestTask<?, ?> task = Request.MovieQuery.songs(mContext, 
				mMovie.getMovieId(), new SimpleOnRespondListener<List<MovieSong>>() {
			@Override
			public void onSuccess(List<MovieSong> data) {
				handleMusicResult(data);
			}
			
			@Override
			public void onError(int code, String error) {
				handleMusicResult(null);
			}
			
			private void handleMusicResult(List<MovieSong> data) {
				mAdapterSong.setData(data);
				ListViewUtils.isShowNoDataTip(mAdapterSong, lv);
			}
		});
		
		addAsyncTask(task);
	}

	@Override
	public void onRefresh() {
		// Refresh fetches the whole song list again; there is no paging, so loadMore does nothing.
		sendQueryMovieSongs();
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onShareMusic(MovieSong movieSong) {

		// The popup holds the song it was built with, so it is built again for another song.
		if(sharePopup == null || sharePopupSong != movieSong){
			sharePopupSong = movieSong;
			sharePopup = new ShareMovieSongPopup(mContext, movieSong, layContent);
			sharePopup.setOnShareClickListener(this);
		}
		sharePopup.showAtLocation(layContent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onShareSong(MovieSong music) {
		// One dialog is made and reused for every song shared later.
		if(mShareDialog == null){
			mShareDialog = new MovieSongShareDialog(mContext);
		}
		mShareDialog.share(music);
	}
	
	class MovieSongShareDialog extends AbsShareDialog<MovieSong>{

		public MovieSongShareDialog(Context ctx) {
			super(ctx);
		}

		@Override
		protected ShareData platformOnClick(String platformName, MovieSong movieSong) {
			// 分享海报
			String filePath = FragmentMovieSongs.this.mMovie.getPathVerticalS();
			String appFilePath = Configurators.getAppFilePathFromURL(filePath);
			File fileVertical = new File(appFilePath);
			if(fileVertical.exists()){
				filePath = Utility.createTempImage(FragmentMovieSongs.this.mContext, appFilePath);
			}else{
				filePath = null;
			}
			
			String text = FragmentMovieSongs.this.getString(R.string.share_music, movieSong.getSongName());
			
			ShareData data = new ShareData();
			// The same share link fills url, link and titleUrl; the 5 passed in is kept exactly as
			// given.
			String url = ShareHelper.getShareUrl(5, movieSong.getSongId());
			String title = "\u62a0\u7535\u5f71";
			data.type = ShareData.ShareType.webpage;
			data.title = title;
			data.text = text;
			data.imagePath = filePath;
			data.url = url;
			data.link = url;
			data.titleUrl = url;
			
			// For these two platform names the share becomes audio, and the url points at the song
			// file instead of the share link.
			if("Wechat".equals(platformName)
					||"WechatMoments".equals(platformName)){
				// music
				data.type = ShareData.ShareType.audio;
				data.url = movieSong.getSongFile();
			}
			// For this platform the title and text set above are swapped.
			if("WechatMoments".equals(platformName)){
				// 朋友圈分享需要特殊处理
				data.text = title;
				data.title = text;
			}

			return data;
		}
		
	}
}
