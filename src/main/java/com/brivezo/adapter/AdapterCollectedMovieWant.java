/*
 * Shows favourite movies as a three-column poster grid. Each list row holds three cells, so
 * getCount returns a row count and bindRow maps a row to three item indexes. Each cell is a
 * FlipLayout with the poster on the front and collect and detail buttons on the back. At most one
 * cell stays flipped at a time: flippedIndex and flippedLayout record it, the flip listener
 * updates them, and every bind uses them to restore the flip state. Remove mode turns the collect
 * button into a remove action behind a confirm dialog. Normal mode adds a movie to the want list
 * when it is not yet collected. Both modes call the server through CollectionQuery.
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
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.helper.ModelHelper;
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
 * 已收藏的影片的Adapter
 * 
 */
public class AdapterCollectedMovieWant extends AdapterBase<MovieCollection>
		implements View.OnClickListener, FlipLayout.OnFlipListener {

	/**
	 * Cell height in pixels, worked out once in the constructor and applied to each FlipLayout in
	 * findHolder.
	 */
	private final int itemHeight;
	private final ImageSize posterSize;
	/** 是否是在删除模式下 */
	private final boolean isRemoveMode;
	/** 列数 */
	private static final int COLUMN_COUNT = 3;
	/**
	 * Absolute item index of the flipped cell; -1 means no cell is flipped.
	 */
	private int flippedIndex = -1;
	private FlipLayout flippedLayout;
	
	public AdapterCollectedMovieWant(Context c, boolean isRemoveMode) {
		super(c);
		this.isRemoveMode = isRemoveMode;
		// The screen width less the side margin is split into three columns, and the height keeps
		// a 140:196 poster ratio. For example, with a width of 1080 and a margin of 96 px: (1080 -
		// 96) / 3 = 328, and 328 * 196 / 140 = 459, using integer division.
		int pixels = (Configurators.getScreenWidth(mContext) - dimen2px(com.brivezo.core.R.dimen.dp32)) / COLUMN_COUNT;
		itemHeight = (pixels) * 196 / 140;

		posterSize = ImageSizeHelper.createMoviePosterVerticalFitSize(c, COLUMN_COUNT);
	}
	
	/**
	 * 重置当前正在翻转的item
	 */
	public void resetFlippedItem() {
		// Clears the flip record and redraws, so every cell shows its front.
		flippedIndex = -1;
		flippedLayout = null;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 一共要显示多少行
		int rowCount = (super.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;

		return rowCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_collected_movie);
			holder = findHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 绑定这一行的item
		bindRow(holder, position);

		return convertView;
	}

	private void bindRow(ViewHolder holder, int position) {
		// Row r covers items 3r, 3r+1 and 3r+2; in the last row some of these indexes may have no
		// item.
		int startIndex = position * COLUMN_COUNT;
		
		// 绑定每一列的item
		for (int i = 0; i < COLUMN_COUNT; i++) {
			int index = startIndex + i;
			bindItem(holder, getItem(index), i, index);
		}
	}

	private void bindItem(ViewHolder holder, MovieCollection movie, int posInRow, int absoluteIndex) {
		// A cell whose item is null is made INVISIBLE, not GONE, so it keeps its width and the
		// other cells in the row do not stretch.
		if (null != movie) {

			// 绑定翻转布局
			bindFlip(movie, holder, posInRow, absoluteIndex);
			// 关联按钮、监听器
			bindButtons(movie, holder, posInRow);
		} else {
			// 没有数据则隐藏该view
			holder.itemViews[posInRow].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 绑定翻转数据
	 * 
	 * @param movie           影片数据
	 * @param holder
	 * @param posInRow        row中的列位置
	 * @param absoluteIndex      第几个item
	 */
	private void bindFlip(MovieCollection movie, ViewHolder holder, int posInRow, int absoluteIndex) {
		// 处于显示状态
		holder.itemViews[posInRow].setVisibility(View.VISIBLE);

		// 恢复翻转前的状态
		if (flippedIndex == absoluteIndex) {
			// Cells are recycled across indexes, so each bind sets the flip state again from
			// flippedIndex instead of trusting what the view holds.
			holder.flipLayouts[posInRow].setFlipped(true, false);
		} else {
			holder.flipLayouts[posInRow].setFlipped(false, false);
		}

		// 设置当前的absoluteIndex
		holder.flipLayouts[posInRow].setTag(absoluteIndex);

		// 设置翻转监听器
		holder.flipLayouts[posInRow].setOnFlipListener(this);

		// 加载海报
		loadImage(holder.posters[posInRow], movie.getPosterPath(),
				posterSize.width, posterSize.height);

		// In remove mode the button is always enabled and shows the remove label, whatever the
		// collection status.
		if (isRemoveMode) {	// 删除模式
			holder.collectButtons[posInRow].setEnabled(true);
			
			holder.collectButtons[posInRow].setSelectorColors(getColor(R.color.white), getColor(R.color.app_pink));
			holder.collectButtons[posInRow].setStrokeColors(getColor(R.color.app_pink), getColor(R.color.app_pink));
			holder.collectButtons[posInRow].setTextColor(getColorStateList(R.color.selector_pink_pressed_to_white));
			holder.collectButtons[posInRow].setText(R.string.action_remove_movie);
		} else {	// 普通模式
			// In normal mode a collected movie gets a disabled gray button; otherwise the button
			// is enabled and pink. Both show the same label.
			if (ModelHelper.isMovieCollected(movie)) {	// 已想看
				// 已收藏的影片，变为不可点击
				holder.collectButtons[posInRow].setEnabled(false);
				
				holder.collectButtons[posInRow].setSelectorColors(getColor(R.color.white), getColor(R.color.white));
				holder.collectButtons[posInRow].setStrokeColors(getColor(R.color.app_gray_light), getColor(R.color.app_gray_light));
				holder.collectButtons[posInRow].setTextColor(getColor(R.color.app_gray_light));
				holder.collectButtons[posInRow].setText(R.string.action_movie_liked);
			} else {	// 未想看
				holder.collectButtons[posInRow].setEnabled(true);
				
				holder.collectButtons[posInRow].setSelectorColors(getColor(R.color.white), getColor(R.color.app_pink));
				holder.collectButtons[posInRow].setStrokeColors(getColor(R.color.app_pink), getColor(R.color.app_pink));
				holder.collectButtons[posInRow].setTextColor(getColorStateList(R.color.selector_pink_pressed_to_white));
				holder.collectButtons[posInRow].setText(R.string.action_movie_liked);
			}
		}
	}

	private void bindButtons(MovieCollection movie, ViewHolder holder, int posInRow) {
		// 想看
		holder.collectButtons[posInRow].setTag(movie);
		holder.collectButtons[posInRow].setOnClickListener(this);

		// 详情
		holder.detailButtons[posInRow].setTag(movie);
		holder.detailButtons[posInRow].setOnClickListener(this);
	}

	private ViewHolder findHolder(View v) {
		ViewHolder holder = new ViewHolder();

		for (int i = 0; i < COLUMN_COUNT; i++) {
			final int index = i;
			// Ids are looked up by name: column 0 uses "lay_0" and "lay_flip0", column 1 uses
			// "lay_1" and "lay_flip1", and so on.
			holder.itemViews[index] = v.findViewById(viewId("lay_", index));
			holder.flipLayouts[index] = (FlipLayout) v.findViewById(viewId("lay_flip", index));
			holder.flipLayouts[index].setEnableAnim(true);
			// Sets the cell height on the FlipLayout so every poster cell in the grid has the same
			// size.
			holder.flipLayouts[index].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					itemHeight));

			// 翻转之后可见的面
			View flipView = holder.flipLayouts[index].getFlippedView();
			// 想看
			holder.collectButtons[index] = (FlatButton) flipView.findViewById(R.id.btn_collect);
			// 详情
			holder.detailButtons[index] = (Button) flipView.findViewById(R.id.btn_detail);

			// 翻转之前应该可见的面
			View originView = holder.flipLayouts[index].getOriginView();
			holder.posters[index] = (ImageView) originView.findViewById(R.id.iv_poster);
		}

		return holder;
	}

	/**
	 * 获取指定的view id
	 * 
	 * @param columnId	id前缀
	 * @param index	当前的列
	 * @return view id
	 */
	private int viewId(String columnId, int index) {
		// getIdentifier resolves a resource id from its name when the code runs, and returns 0 if
		// no such id exists.
		return mContext.getResources().getIdentifier(columnId + index, "id", mContext.getPackageName());
	}

	@Override
	public void onClick(View v) {
		final MovieCollection collection = (MovieCollection) v.getTag();

		switch (v.getId()) {
		case R.id.btn_collect:	// 删除或添加收藏
			// Removal asks for confirmation first; the progress indicator starts only after the
			// user confirms.
			if (isRemoveMode) {	// 删除想看
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Progress.showProgress(mContext);
						removeWant(collection);
					}
				};
				
				MovieDialog.showDialog(mContext,
						R.string.msg_remove_collected_movie, com.brivezo.core.R.string.confirm, dialogListener,
						com.brivezo.core.R.string.cancel, null);	
			} else {	// 添加想看
				// Checks the status again, so a collected movie is never sent twice even if the
				// click gets through.
				if (!ModelHelper.isMovieCollected(collection)) {
					Progress.showProgress(mContext);
					addWant(collection);
				}
			}
			break;

		case R.id.btn_detail:	// 详情
			// 跳转到影片详情
			Movie movie=new Movie();
			movie.setMovieId(collection.getMovieId());
			movie.setMovieName(collection.getFilmName());
			ActivityCtrl.gotoMovieDetail(mContext,movie);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 执行添加想看操作
	 * 
	 */
	private void addWant(final MovieCollection collection) {
		CollectionQuery.addLookForwardMovie(mContext, collection.getMovieId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				Progress.dismissProgress();
				
				// The redraw makes bindFlip read the new status and restyle the button.
				collection.setStatus(2);
				
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int httpStatus, String err, HttpResponse response) {
				Progress.dismissProgress();
				
				ToastUtil.showShort(mContext, err);
			}
		});
	}
	
	/**
	 * 执行从服务器端删除想看数据
	 * 
	 */
	private void removeWant(final MovieCollection collection) {
		CollectionQuery.removeLookForwardMovie(mContext, collection.getMovieId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				Progress.dismissProgress();

				// Removing an item moves the later indexes down, so the flip record is cleared and
				// the grid redrawn to keep a different movie from appearing flipped.
				removeDataSimple(collection);

				resetFlippedItem();
			}

			@Override
			public void onFailure(int httpStatus, String err, HttpResponse response) {
				Progress.dismissProgress();

				ToastUtil.showShort(mContext, err);
			}
		});
	}

	@Override
	public void onFlipStart(FlipLayout v) {
	}

	@Override
	public void onFlipEnd(FlipLayout v) {
	}

	@Override
	public void onClick(FlipLayout v, boolean isFlipped) {
		// The tag is the absolute index set in bindFlip.
		int flipIndex = ((Number) v.getTag()).intValue();

		// Flipping another cell turns the earlier one back first, so only one cell is open at a
		// time.
		if (null != flippedLayout && flippedIndex != flipIndex) {
			flippedLayout.setFlipped(false);
		}

		// The record is kept only while the cell is flipped; flipping it back clears it to -1.
		if (isFlipped) {
			flippedLayout = v;
			flippedIndex = flipIndex;
		} else {
			flippedLayout = null;
			flippedIndex = -1;
		}
	}

	/**
	 * Each array has one slot per column and is indexed by the cell's position in the row.
	 */
	static class ViewHolder {
		// 翻转布局
		private FlipLayout[] flipLayouts = new FlipLayout[COLUMN_COUNT];
		// 海报
		private ImageView[] posters = new ImageView[COLUMN_COUNT];
		// 想看
		private FlatButton[] collectButtons = new FlatButton[COLUMN_COUNT];
		// 详情
		private Button[] detailButtons = new Button[COLUMN_COUNT];
		// 每一个item
		private View[] itemViews = new View[COLUMN_COUNT];

		private ViewHolder() {

		}
	}

}
