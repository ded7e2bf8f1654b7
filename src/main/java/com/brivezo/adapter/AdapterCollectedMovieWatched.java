/*
 * Shows the user's watched-movie collection as a grid of poster cards, three per list row, where
 * each card is a FlipLayout with the poster on its front and a remove button and a details button
 * on its back. getCount reports rows, and getView hands each row to bindRow, which maps it to
 * three absolute item indexes and binds or hides each cell. Only one card is meant to be flipped
 * at a time: flippedPosition and flippedLayout record it, the flip listener updates them, and
 * binding restores it on recycled rows. Removing a movie goes through a confirm dialog and a
 * network request, then drops the item and clears the flip state.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.FlipLayout;
import com.brivezo.widget.flat.FlatButton;

/**
 * 已经收藏的电影（我看过的）
 */
public class AdapterCollectedMovieWatched extends AdapterBase<MovieCollection> implements View.OnClickListener,FlipLayout.OnFlipListener{
	/**
	 * Computed once for three columns and passed to every poster load.
	 */
	private final ImageSize posterSize;

	/**
	 * When false, the flip animation is disabled, the remove button is hidden, and a flip on a
	 * card also opens the movie detail.
	 */
	private final boolean showCollect;// 是否显示‘取消收藏Button’
	/**
	 * Kept so the open card can be flipped back when a different card is opened.
	 */
	private FlipLayout flippedLayout;// 已经翻转的Layout
	/**
	 * Stored by absolute item index rather than by row, so a recycled row shows the flip on the
	 * right card; -1 means no card is flipped.
	 */
	private int flippedPosition = -1;// 已经翻转的索引
	private final int itemHeight; // 每条数据的高度

	public AdapterCollectedMovieWatched(Context context, boolean showCollect) {
		super(context);
		this.showCollect = showCollect;

		// Screen width less a 32dp margin, split evenly into three columns. Example: 984 px
		// remaining gives 328 px per column, and itemHeight = 328*196/140 = 459 px; multiplying
		// before dividing keeps integer precision.
		int itemWidth = (Configurators.getScreenWidth(mContext)-dimen2px(R.dimen.dp32))/COLUMN_COUNT;
		itemHeight = itemWidth*196/140;// 按照海报图片的宽高比来算 图片宽高比为140：196，
		posterSize = ImageSizeHelper.createMoviePosterVerticalFitSize(context, COLUMN_COUNT);
	}
	
	/**
	 * 重置翻转状态
	 */
	public void resetFlippedItem(){
		// Called after a removal, because the remaining items shift left and the stored index
		// would otherwise point at a different movie.
		flippedPosition=-1;
		flippedLayout=null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int realCount = super.getCount();
		// Rounds up so a partial last row still counts: 7 items give (7+2)/3 = 3 rows, 6 items
		// give 2, and 0 items give 0.
		return (realCount + COLUMN_COUNT - 1) / COLUMN_COUNT;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_collected_movie);// 海报横排3个layout的布局文件
			holder = createHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		bindRow(holder, position);

		return v;
	}

	/**
	 * 绑定一行数据，每一行并排3个item
	 * @param holder 数据行
	 * @param position 当前索引
	 */
	private void bindRow(ViewHolder holder, int position){
		// Row 2 covers items 6, 7 and 8; with 7 items, slots 7 and 8 fall past the end.
		int startIndex = position * COLUMN_COUNT;// 每一行的起始索引
		
		for(int i=0;i<COLUMN_COUNT;i++){
			int itemIndex = startIndex+i;
			MovieCollection item = getItem(itemIndex);
			bindItem(holder, item, i, itemIndex);
		}
	}
	
	/**
	 * 绑定每一行中的每一个Item
	 * @param holder 列
	 * @param item 数据项
	 * @param indexInRow 行内位置，从0开始
	 * @param absPosition 在所有数据中的位置
	 */
	private void bindItem(ViewHolder holder, final MovieCollection item, int indexInRow, int absPosition){
		// A null item makes the cell INVISIBLE rather than GONE, so it still takes its space and
		// the other cells keep their widths.
		if (item != null) {
			holder.layouts[indexInRow].setVisibility(View.VISIBLE);
			bindFlipLayout(item, holder, indexInRow, absPosition);
			bindButtons(item, holder, indexInRow);
		} else {
			holder.layouts[indexInRow].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 绑定翻转的布局
	 * @param item 数据项
	 * @param holder ViewHolder
	 * @param indexInRow 在行内索引，从0开始
	 * @param absPosition 在全部数据中索引
	 */
	private void bindFlipLayout(MovieCollection item, ViewHolder holder, int indexInRow, int absPosition){
		// The flip state is set on every bind because a recycled cell may still show another
		// card's back; only the card at flippedPosition is shown flipped.
		if (flippedPosition == absPosition) {
			holder.flipLayouts[indexInRow].setFlipped(true,false);
		} else {
			holder.flipLayouts[indexInRow].setFlipped(false,false);
		}
		// The absolute index and the item are stored on the card so the flip listener can identify
		// them without knowing the row.
		holder.flipLayouts[indexInRow].setTag(com.brivezo.android.R.id.position, absPosition);
		holder.flipLayouts[indexInRow].setTag(R.id.first, item);
		holder.flipLayouts[indexInRow].setOnFlipListener(this);
		
		loadImage(holder.posters[indexInRow], item.getPosterPath(), posterSize.width, posterSize.height);
		
		// Colours and text are reapplied on each bind so a recycled cell looks the same whatever
		// it showed before.
		if(showCollect){
			holder.collectButtons[indexInRow].setVisibility(View.VISIBLE);
			holder.collectButtons[indexInRow].setEnabled(true);
			holder.collectButtons[indexInRow].setSelectorColors(getColor(com.brivezo.android.R.color.white),getColor(com.brivezo.android.R.color.app_orange));
			holder.collectButtons[indexInRow].setStrokeColors(getColor(com.brivezo.android.R.color.app_pink),getColor(com.brivezo.android.R.color.app_pink));
			holder.collectButtons[indexInRow].setTextColor(getColorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
			holder.collectButtons[indexInRow].setText(com.brivezo.android.R.string.action_remove_movie);
		}else{
			holder.collectButtons[indexInRow].setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定翻转之后的按钮
	 * @param item 数据项
	 * @param holder ViewHolder
	 * @param indexInRow 在行内索引，从0开始
	 */
	private void bindButtons(MovieCollection item, ViewHolder holder, int indexInRow){
		// 取消收藏
		holder.collectButtons[indexInRow].setTag(R.id.first, item);
		holder.collectButtons[indexInRow].setOnClickListener(this);
		
		// 影片详情
		holder.detailButtons[indexInRow].setTag(R.id.first, item);
		holder.detailButtons[indexInRow].setOnClickListener(this);
	}

	/**
	 * Runs once per inflated row; the cells are found by ids built from a name prefix plus the
	 * column index.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		for (int i = 0; i < COLUMN_COUNT; i++) {
			// bind layouts
			holder.layouts[i] = (FrameLayout) view.findViewById(getViewId("lay_", i));
			// bind flip layouts
			holder.flipLayouts[i] = (FlipLayout) view.findViewById(getViewId("lay_flip", i));
			if(this.showCollect)
				holder.flipLayouts[i].setEnableAnim(true);
			else
				holder.flipLayouts[i].setEnableAnim(false);
			// Fixes each card's height to the poster aspect ratio computed in the constructor.
			holder.flipLayouts[i].setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			// bind buttons
			View flippedView = holder.flipLayouts[i].getFlippedView();
			holder.collectButtons[i] = (FlatButton) flippedView.findViewById(com.brivezo.android.R.id.btn_collect);
			holder.detailButtons[i] = (Button) flippedView.findViewById(com.brivezo.android.R.id.btn_detail);

			// bind poster
			View originView = holder.flipLayouts[i].getOriginView();
			holder.posters[i] = (ImageView) originView.findViewById(com.brivezo.android.R.id.iv_poster);
		}
		return holder;
	}

	private int getViewId(String name, int index) {
		// Resolves ids by name at runtime; for example ("lay_flip", 1) looks up the id named
		// lay_flip1 in this package.
		return mContext.getResources().getIdentifier(name + index, "id", mContext.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// Each clickable view carries its MovieCollection under R.id.first, set during binding;
		// the Movie is built before the switch because the detail branches need it.
		final MovieCollection collection = (MovieCollection) v.getTag(R.id.first);
		Movie m = new Movie();
		m.setMovieId(collection.getMovieId());
		m.setMovieName(collection.getFilmName());
		
		switch (v.getId()) {
		case com.brivezo.android.R.id.btn_collect:
			// The remove button only acts when removal is enabled; confirming shows a progress
			// indicator, which removeWatched dismisses on success or failure.
			if(showCollect){
				DialogInterface.OnClickListener onConfirmClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Progress.showProgress(mContext);
						removeWatched(collection);
					}
				};
				MovieDialog.showDialog(mContext, com.brivezo.android.R.string.msg_remove_collected_movie, R.string.confirm, onConfirmClick, R.string.cancel, null);
			}
			break;
		case com.brivezo.android.R.id.btn_detail:
		case com.brivezo.android.R.id.lay_flip0:
		case com.brivezo.android.R.id.lay_flip1:
		case com.brivezo.android.R.id.lay_flip2:
			ActivityCtrl.gotoMovieDetail(mContext, m);
			break;
		}
	}
	
	/**
	 * 移除已经看过的电影
	 */
	private void removeWatched(final MovieCollection c) {
		CollectionQuery.removeWatchedMovie(mContext, c.getMovieId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void data, HttpResponse resp) {
				Progress.dismissProgress();
				// The item is dropped only after the server confirms; on failure the list stays as
				// it was and the server's message is shown.
				removeDataSimple(c);
				resetFlippedItem();
			}

			@Override
			public void onFailure(int code, String msg, HttpResponse resp) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, msg);
			}
		});
	}

	@Override
	public void onClick(FlipLayout flipLayout, boolean expanded) {
		int position = (Integer)flipLayout.getTag(com.brivezo.android.R.id.position);
		// Flips the previously open card back when a different card is opened, so at most one card
		// stays flipped.
		if(flippedLayout!=null && flippedPosition != position){
			flippedLayout.setFlipped(false);
		}
		if(expanded){
			flippedLayout = flipLayout;
			flippedPosition = position;
		}else{
			flippedLayout = null;
			flippedPosition = -1;
		}
		// With removal disabled, any flip on a card also leads to the detail screen for that card.
		if(!showCollect){
			MovieCollection collection = (MovieCollection) flipLayout.getTag(R.id.first);
			Movie movie = new Movie();
			movie.setMovieId(collection.getMovieId());
			movie.setMovieName(collection.getFilmName());
			ActivityCtrl.gotoMovieDetail(mContext, movie);
		}
	}
	
	@Override
	public void onFlipStart(FlipLayout flipLayout) {/* Empty */}
	
	@Override
	public void onFlipEnd(FlipLayout flipLayout) {/* Empty */}

	/**
	 * Holds one view per column for a single row, indexed by the cell's position within that row.
	 */
	static class ViewHolder {
		private FrameLayout[] layouts = new FrameLayout[COLUMN_COUNT];
		private FlipLayout[] flipLayouts = new FlipLayout[COLUMN_COUNT];
		private ImageView[] posters = new ImageView[COLUMN_COUNT];
		private FlatButton[] collectButtons = new FlatButton[COLUMN_COUNT];
		private Button[] detailButtons = new Button[COLUMN_COUNT];
	}
	
	/**
	 * Must match the number of cells in the row layout, since ids such as lay_0 and lay_flip0 are
	 * looked up for indexes 0 to COLUMN_COUNT-1.
	 */
	private static final int COLUMN_COUNT=3;

}
