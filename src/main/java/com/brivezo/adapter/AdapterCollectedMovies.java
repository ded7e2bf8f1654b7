/*
 * Shows movies as a grid of three cells per list row and plays each movie's voice comment through
 * the AdapterVoicePlayer base. getCount turns the item count into rows, and getView reuses one
 * ViewHolder per row. setupData then maps each row to three cell indexes that getItem resolves. In
 * isMyCollected mode, unless ignoreEmptyOne is set, a placeholder cell is put at index 0; each
 * cell is a FlipLayout whose back holds the remove and details buttons, and mFlippedIndex keeps at
 * most one cell flipped. Clicks read the movie from the view tag, then open details, confirm a
 * removal, or collect the movie over the network.
 */
package com.brivezo.adapter;

import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.CollectedMovie;
import com.brivezo.model.Movie;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.FlipLayout;
import com.brivezo.widget.ScoreView;
import com.brivezo.app.dialog.MovieDialog;

import java.util.List;

public class AdapterCollectedMovies extends AdapterVoicePlayer<CollectedMovie> 
implements View.OnClickListener, FlipLayout.OnFlipListener{

	/**
	 * Callback for the btn_invite case in onClick; it receives the tagged movie and is called only
	 * when a listener has been set.
	 */
	public interface IOnInviteUserListener{
		public void onInvite(CollectedMovie movie);
	}
	
	/**
	 * Read when a row is inflated and on every bind, so rows recycled after a change keep the
	 * button styling of the mode in force when they were inflated.
	 */
	private boolean isMyCollected = true;
	private boolean ignoreEmptyOne;
	private boolean ignoreLastOne; //是否隐藏最后一个空的item
	/**
	 * Shared placeholder returned by getItem for cell 0; its empty flag makes fillData show the
	 * empty layout instead of a movie.
	 */
	private CollectedMovie emptyMovie = new CollectedMovie();
	private IOnInviteUserListener mOnInviteUserListener;
	
	private FlipLayout mFlippedLayout;
	/**
	 * Cell index (not row index) of the one flipped cell, or -1 when none is flipped; setUpFront
	 * compares it with each cell's index to restore the flip on rebind.
	 */
	private int mFlippedIndex = -1;
	
	private int height;
	private int barWidth1;
	private int barWidth4;
	private int barWidth2;
	private int barWidth3;
	
	public AdapterCollectedMovies(Context context) {
		super(context);
		
		emptyMovie.setEmpty(true);
		
		// Cell width is the screen width minus 36dp of margins, split over three columns; the
		// poster height keeps a 134:188 ratio.
		int width = (Configurators.getScreenWidth(mContext) - ResourceUtil.dp2px(mContext, 36))/3;
		height = width * 188/134;
		
		// The four voice bar widths run from 10/15 to 14/15 of a cell in equal integer steps, e.g.
		// width 300 gives 200, 226, 252 and 280.
		barWidth1 = width * 10/15;
		barWidth4 = width * 14/15;
		int disWidth = (barWidth4 - barWidth1) / 3;
		barWidth2 = barWidth1 + disWidth;
		barWidth3 = barWidth2 + disWidth;
	}

	/**
	 * 设置是否是我的收藏
	 * @param isMyCollected
	 */
	public void setIsMyCollected(boolean isMyCollected) {
		this.isMyCollected = isMyCollected;
	}
	
	/**
	 * 设置是否忽略最后的item
	 * @param ignore
	 */
	public void setIgnoreLastOne(boolean ignore){
		this.ignoreLastOne = ignore;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置是否忽略最前面的空白item
	 */
	public void setIgnoreEmptyOne(boolean ignore){
		this.ignoreEmptyOne = ignore;
		notifyDataSetChanged();
	}
	
	/**
	 * 隐藏当前展开的视图
	 */
	public void resetFlippedItem(){
		this.mFlippedIndex = -1;
		this.mFlippedLayout = null;
		notifyDataSetChanged();
	}

	@Override
	public void setData(List<CollectedMovie> data) {
		super.setData(data);
	}

	@Override
	public void addData(List<CollectedMovie> data) {
		super.addData(data);
	}

	@Override
	public boolean isEmpty() {
		// The base count excludes the placeholder, so the list counts as empty only when the base
		// count is 0.
		return isMyCollected ? super.getCount()<1 : super.isEmpty();
	}

	@Override
	public CollectedMovie getItem(int position) {
		// The position here is a cell index; with the placeholder in place every real movie shifts
		// one cell right, so cell 0 is the placeholder and cell 3 is data item 2.
		return isMyCollected&&!ignoreEmptyOne? (position == 0 ? emptyMovie : super.getItem(position-1)) : super.getItem(position);
	}

	@Override
	public int getCount() {
		// 获取item个数
		int count;
		if(isMyCollected&&!ignoreEmptyOne){
			if (ignoreLastOne) {
				// Same as below but one less before dividing, which drops a final row holding just
				// one cell: 3 movies plus the placeholder give 2 rows normally but 1 here, while 5
				// movies give 2 rows either way.
				count = (super.getCount()+1+3-1-1)/3;
			} else {
				// Ceiling of (movies + placeholder) / 3, e.g. 4 movies fill 5 cells and need 2
				// rows.
				count = (super.getCount()+1+3-1)/3;
			}
			// Keeps one row even with no movies, so the placeholder cell is still shown.
			count = count > 0 ? count : 1;
		}else{
			// Without the placeholder this is the plain ceiling of movies / 3.
			count = (super.getCount()+3-1)/3;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_collected_movies);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder)convertView.getTag(R.id.adapter_view_holder);
		}
		
		setupData(holder, position);
		
		return convertView;
	}
	
	/** 设置视图内容 */
	private void setupData(ViewHolder holder, int position){
		// Row 2 covers cells 6, 7 and 8; each cell index goes through getItem, so the placeholder
		// offset is applied there.
		int start = position * 3;
		for (int i = 0; i < 3; i++) {
			int index = start + i;
			CollectedMovie movie = getItem(index);

			fillData(holder, movie, i, index);
		}
	}
	
	/**
	 * index is the column (0 to 2) used to pick views from the holder; position is the cell index
	 * used for flip and playback state.
	 */
	private void fillData(ViewHolder holder, CollectedMovie movie, int index, int position){
		if(movie != null){
			if(movie.isEmpty()){
				holder.layEmpty.setVisibility(View.VISIBLE);
				holder.layEmptyVoiceBar.setVisibility(View.GONE);
				holder.emptyScoreView.setVisibility(View.VISIBLE);
				holder.emptyScoreView.setScore(10.0);
				holder.scoreMovie[index].setVisibility(View.GONE);
				holder.layEmpty.setOnClickListener(mClickedEmptyLayout);
				holder.layVoiceBar[index].setVisibility(View.GONE);
			}else{
				// The empty layout belongs to column 0, so a recycled row that once held the
				// placeholder must hide it when a real movie lands there.
				if(index == 0){
					holder.layEmpty.setVisibility(View.GONE);
					holder.layEmptyVoiceBar.setVisibility(View.GONE);
					holder.emptyScoreView.setVisibility(View.GONE);
				}
				holder.layVoiceBar[index].setVisibility(View.VISIBLE);
				holder.scoreMovie[index].setVisibility(View.VISIBLE);
				
				setUpFront(movie, holder, index, position);
				setUpVoiceBar(movie, holder, index);
				setUpVoicePlayState(movie, holder, index, position);
				setUpItemButtonListener(movie, holder, index);
			}
		}else{ // 此位置没有影片时隐藏
			// A null item (past the end of the data) hides the cell but keeps its space, so the
			// row's other cells stay in their columns.
			holder.layContent[index].setVisibility(View.INVISIBLE);
		}
	}
	
	/** 设置正面属性 */
	private void setUpFront(CollectedMovie movie, ViewHolder holder, int index, int position){
		// Reset first because the view may be recycled; it is shown again below only for movies
		// still to be released.
		holder.tvPushTime[index].setVisibility(View.GONE);
		holder.layContent[index].setVisibility(View.VISIBLE);
		holder.layFlip[index].setVisibility(View.VISIBLE);
		if(isMyCollected){
			if (mFlippedIndex == position) {
				holder.layFlip[index].setFlipped(true, false);
			} else {
				holder.layFlip[index].setFlipped(false, false);
			}
			// The cell index is stored so onClick(FlipLayout) can tell which cell flipped.
			holder.layFlip[index].setTag(position); //为了在点击后能够进行比较判断是否用次视图
			holder.layFlip[index].setOnFlipListener(this);
		}
		holder.scoreMovie[index].setScore(NumberUtil.parseDouble(movie.getPoint()));
		//海报
		loadImage(holder.ivPoster[index], movie.getPosterPath());
		long publishTimeLong = TimeUtil.formatTime(movie.getPublishTime(), "yyyy-MM-dd");
		int publishStatus = ModelHelper.getMoviePublishState(publishTimeLong);
		// -1 means not yet released, 0 means now showing, and any other value gets no state badge;
		// the release date is shown without the year when it falls in the current year.
		if(publishStatus == -1){// 即将上映
			holder.tvPushTime[index].setVisibility(View.VISIBLE);
			if (TimeUtil.isCurrentYear(publishTimeLong)) {
				holder.tvPushTime[index].setText(TimeUtil.formatTime(publishTimeLong, "M月d日"));
           } else {
        	   holder.tvPushTime[index].setText(TimeUtil.formatTime(publishTimeLong, "yyyy年M月d日"));
           }
			holder.ivState[index].setVisibility(View.VISIBLE);
			holder.ivState[index].setImageResource(R.drawable.collected_movie_coming);
		}else if(publishStatus == 0){//正在上映
			holder.ivState[index].setVisibility(View.VISIBLE);
			holder.ivState[index].setImageResource(R.drawable.collected_movie_showing);
		}else{//已下映
			holder.ivState[index].setVisibility(View.INVISIBLE);
		}

		// The cell index is kept under its own tag key so mClickedPlay can look the movie up again
		// through getItem.
		holder.ivVoiceState[index].setTag(R.id.first, position);
		holder.ivVoiceState[index].setOnClickListener(mClickedPlay);
	}
	
	/** 设置语音条长度 */
	private void setUpVoiceBar(CollectedMovie movie, ViewHolder holder, int index){
		// Hidden here on each bind; setUpVoicePlayState, which runs after this, shows it again
		// only for the cell being played.
		holder.progressBar[index].setVisibility(View.GONE); //加载中屏蔽
		int length = NumberUtil.parseInt(movie.getAttachLength());
		// A missing or zero length hides the whole voice bar for this cell.
		if(length == 0){
			holder.layVoiceBar[index].setVisibility(View.GONE);
		}else{
			holder.layVoiceBar[index].setVisibility(View.VISIBLE);
			holder.tvVoiceLength[index].setText(strings(R.string.voice_comment_length, length));
			if(ModelHelper.isOriginalComment(movie)){
				holder.tvVoiceLength[index].setTextColor(getColor(R.color.voice_comment_positive));
				holder.ivVoiceState[index].setBackgroundResource(R.drawable.voice_comment_background_yellow);
				holder.ivPlaying[index].setImageResource(R.drawable.voice_playing_yellow_1);
			}else{
				holder.tvVoiceLength[index].setTextColor(getColor(R.color.voice_comment_negative));
				holder.ivVoiceState[index].setBackgroundResource(R.drawable.voice_comment_background_green);
				holder.ivPlaying[index].setImageResource(R.drawable.voice_playing_green_1);
			}
			
			int width;
			// Longer comments get wider bars: up to 10 uses barWidth1, 11 to 15 barWidth2, 16 to
			// 20 barWidth3 and above that barWidth4, e.g. length 12 gets barWidth2.
			if (length <= 10) {
				width = barWidth1;
			} else if(length > 10 && length <= 15) {
				width = barWidth2;
			} else if(length > 15 && length <= 20){
				width = barWidth3;
			} else {
				width = barWidth4;
			}
			
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			holder.ivVoiceState[index].setLayoutParams(lp);
		}
	}
	
	/** 设置语音播放状态 */
	private void setUpVoicePlayState(CollectedMovie movie, ViewHolder holder, int index, int position){
		// mPlayIndex and mDownIndex come from the base class and are compared with the cell index.
		// When both match, the progress bar is shown; when only the first matches, the animated
		// drawable replaces the static first frame set in setUpVoiceBar. Cells that match neither
		// keep that static frame.
		if(mPlayIndex == position){
			if(mDownIndex == position){
				holder.progressBar[index].setVisibility(View.VISIBLE);
			}else{
				holder.progressBar[index].setVisibility(View.GONE);
				int resId = ModelHelper.isOriginalComment(movie)
						? R.drawable.anim_list_voice_playing_yellow
								: R.drawable.anim_list_voice_playing_green;
						Drawable d = mContext.getResources().getDrawable(resId);
						if(d != null && d instanceof AnimationDrawable){
							AnimationDrawable drawable = (AnimationDrawable)d;
							holder.ivPlaying[index].setImageDrawable(drawable);
							drawable.start();
						}
			}
		}
	}
	
	/** 设置按钮监听 */
	private void setUpItemButtonListener(CollectedMovie movie, ViewHolder holder, int index){
		// In browse mode the whole cell also opens details; in both modes the tagged movie is what
		// onClick reads back.
		if(!isMyCollected){
			holder.layContent[index].setTag(movie);
			holder.layContent[index].setOnClickListener(this);
			holder.btnCollect[index].setTag(movie);
			holder.btnCollect[index].setOnClickListener(this);
		}else{
			holder.btnCollect[index].setTag(movie);
			holder.btnCollect[index].setOnClickListener(this);
		}
		holder.btnDetails[index].setTag(movie);
		holder.btnDetails[index].setOnClickListener(this);
	}
	
	
	/** 初始化ViewHolder */
	private ViewHolder initViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		// Row views use the ids with suffixes 1 to 3 for columns 0 to 2, found by name through
		// getViewId.
		for (int i = 0; i < 3; i++) {
			int index = i + 1;

			holder.layContent[i] = (RelativeLayout)convertView.findViewById(getViewId("lay_content", index));
			holder.layVoiceBar[i] = (RelativeLayout)convertView.findViewById(getViewId("lay_voice_bar", index));
			holder.layFlip[i] = (FlipLayout)convertView.findViewById(getViewId("lay_flip", index));
			holder.layFlip[i].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
			
			holder.scoreMovie[i] = (ScoreView) convertView.findViewById(getViewId("score_movie", index));
			holder.ivVoiceState[i] = (ImageView)convertView.findViewById(getViewId("iv_voice_state", index));
			holder.ivPlaying[i] = (ImageView)convertView.findViewById(getViewId("iv_playing", index));
			holder.progressBar[i] = (ProgressBar)convertView.findViewById(getViewId("progress_bar", index));
			holder.tvVoiceLength[i] = (TextView) convertView.findViewById(getViewId("tv_voice_length", index));
			
			// The collect and details buttons sit on the flipped side of the FlipLayout; poster,
			// badge and date sit on the front.
			View flippedView = holder.layFlip[i].getFlippedView();
			holder.btnCollect[i] = (Button) flippedView.findViewById(R.id.btn_collect);
			holder.btnDetails[i] = (Button) flippedView.findViewById(R.id.btn_details);
			
			View originView = holder.layFlip[i].getOriginView();
			holder.ivPoster[i] = (ImageView) originView.findViewById(R.id.iv_poster);
			holder.ivState[i] = (ImageView) originView.findViewById(R.id.iv_state);
			holder.tvPushTime[i] = (TextView)originView.findViewById(R.id.tv_pushtime);
			
			// In browse mode the back button is styled as a collect action; in own mode the same
			// button triggers the removal dialog in onClick, and only own mode enables the flip
			// animation.
			if (!isMyCollected) {
				holder.btnCollect[i].setBackgroundResource(R.drawable.btn_blue);
				holder.btnCollect[i].setText(R.string.action_collect_movie);
			} else {
				holder.layFlip[i].setEnableAnim(true);
			}
		}
		holder.layEmpty = (RelativeLayout)convertView.findViewById(R.id.lay_empty);
		holder.layEmpty.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		holder.emptyScoreView = (ScoreView)convertView.findViewById(R.id.score_movie);
		holder.layEmptyVoiceBar = (RelativeLayout)convertView.findViewById(R.id.lay_voice_bar);
		return holder;
	}
	
	private int getViewId(String name, int index){
		// Builds names like "lay_content2"; Resources.getIdentifier returns 0 when no such id
		// exists in the package.
		return mContext.getResources().getIdentifier(name + index, "id", mContext.getPackageName()); 
	}
	
	@Override
	public void onClick(View v) {
		// Only views tagged with a movie react; the placeholder and play views carry other tags or
		// listeners.
		final CollectedMovie movie = (CollectedMovie)v.getTag();
		if(movie != null){
			long publishTimeLong = TimeUtil.formatTime(movie.getPublishTime(), "yyyy-MM-dd");
			int publishState = ModelHelper.getMoviePublishState(publishTimeLong);
			// Details screens take a Movie built from just the name and id, plus the publish state
			// worked out above.
			Movie kMovie = new Movie();
			kMovie.setMovieName(movie.getFilmName());
			kMovie.setMovieId(movie.getMovieId());
			switch (v.getId()) {
			case R.id.btn_invite:
				if(mOnInviteUserListener != null){
					mOnInviteUserListener.onInvite(movie);
				}
				break;
			case R.id.lay_content1:
			case R.id.lay_content2:
			case R.id.lay_content3:
				if(!isMyCollected){
					ActivityCtrl.gotoMovieDetail(mContext, kMovie, publishState);
				}
				break;
			case R.id.btn_collect:
				if(isMyCollected){
					//弹出一个对话框
					DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The progress indicator shown here is dismissed in both callbacks of
							// sendRemoveCollectedMovie.
							Progress.showProgress(mContext);
		                	sendRemoveCollectedMovie(movie);
						}
					};
					String message = "确定移除该影片吗？";
					MovieDialog.showDialog(mContext, message.toString(), "确定", clickedOk, "取消", null);
				}else{
					sendCollectMovie(movie);
				}
				break;
			case R.id.btn_details:
				ActivityCtrl.gotoMovieDetail(mContext, kMovie, publishState);
				break;
			default:
				break;
			}
		}
	}
	
	private void sendCollectMovie(final CollectedMovie movie) {
		Progress.showProgress(mContext);
        // The -1 argument is passed through to Kota.collectMovie as is; success and error both
        // dismiss the progress indicator.
        Kota.collectMovie(mContext, movie.getMovieId(), -1, new SimpleOnRespondListener<Void>() {
            @Override
            public void onSuccess(Void t) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, "已收藏该影片");
            }

            @Override
            public void onError(int status, String error) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, error);
            }
        });
    }
	
	private void sendRemoveCollectedMovie(final CollectedMovie movie){
		Kota.removeCollectedMovie(mContext, movie.getMovieId(),
				new SimpleOnRespondListener<Void>() {

					@Override
					public void onSuccess(Void result) {
						Progress.dismissProgress();
						// Removes from the base class data list, then resetFlippedItem clears the
						// flip record and rebinds the grid.
						data.remove(movie);
						resetFlippedItem();
					}
					
					@Override
                    public void onError(int status, String error) {
                        Progress.dismissProgress();
                        ToastUtil.showShort(mContext, error);
                    }
					
				});
	}

	private static class ViewHolder{
		private RelativeLayout layContent[] = new RelativeLayout[3];
		private FlipLayout layFlip[] = new FlipLayout[3];
		private RelativeLayout layEmpty;
		private ScoreView[] scoreMovie = new ScoreView[3];
		private ScoreView emptyScoreView;
		private ImageView[] ivVoiceState = new ImageView[3];
		private ImageView[] ivPlaying = new ImageView[3];
		private ImageView[] ivPoster = new ImageView[3];
		private ImageView[] ivState = new ImageView[3];
		private Button[] btnCollect = new Button[3];
		private Button[] btnDetails = new Button[3];
		private ProgressBar[] progressBar = new ProgressBar[3];
		private RelativeLayout layVoiceBar[] = new RelativeLayout[3];
		private TextView tvVoiceLength[] = new TextView[3];
		private TextView tvPushTime[] = new TextView[3];
		private RelativeLayout layEmptyVoiceBar;
		
	}

	@Override
	protected String getVoicePath(CollectedMovie voice) {
		// Supplies the base player with the voice attachment path of the item being played.
		return voice.getAttachPath();
	}

	@Override
	public void onClick(FlipLayout view, boolean flipped) {
		int clickedPosition = (Integer) view.getTag();
        
        if (mFlippedLayout != null && mFlippedIndex != clickedPosition) {
            mFlippedLayout.setFlipped(false);
        }
        
        if (flipped) {
            mFlippedLayout = view;
            mFlippedIndex = clickedPosition;
        } else {
            mFlippedLayout = null;
            mFlippedIndex = -1;
        }
	}

	@Override
	public void onFlipStart(FlipLayout view) {
	}

	@Override
	public void onFlipEnd(FlipLayout view) {}

	private View.OnClickListener mClickedPlay = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag(R.id.first);
			// The stored cell index goes through getItem, so the placeholder offset holds here as
			// well.
			playVoice(position, getItem(position));
		}
	};
	
	private View.OnClickListener mClickedEmptyLayout = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The placeholder cell leads to the movie library.
			ActivityCtrl.gotoMovieLibrary(mContext);
		}
	};
	
	public void setIOnInviteUserListener(IOnInviteUserListener listener){
		this.mOnInviteUserListener = listener;
	}
}
