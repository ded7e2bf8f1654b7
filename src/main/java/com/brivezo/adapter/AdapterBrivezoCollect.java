/*
 * Lays out collected movies three per row and keeps a selected flag per item, keyed by the item's
 * index in the data list. getCount reports rows, getView maps a row to items start..start+2, and
 * fillData fills or blanks each of the three slots. setData marks every item selected, a poster
 * tap selects its item and a tap on the badge deselects it, and each tap redraws the list.
 * getSelectedMovieIds reads the same flags to build the id string, so the flags are only
 * meaningful while item indices match the data list.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.CollectedMovie;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.List;

/**
 * @ClassName:AdapterBrivezoCollect
 */
public class AdapterBrivezoCollect extends AdapterBase<CollectedMovie> {

	private int height;
	private SparseBooleanArray isSelected = new SparseBooleanArray();

	private PosterOnClickListener posterListener = new PosterOnClickListener();
	private SelectOnClickListener selectListener = new SelectOnClickListener();

	public AdapterBrivezoCollect(Context context) {
		super(context);

		// Three columns share the screen width after 36dp of spacing; if 36dp comes to 108px on a
		// 1080px screen, each column is (1080 - 108) / 3 = 324px.
		int width = (Configurators.getScreenWidth(mContext) - ResourceUtil.dp2px(mContext, 36)) / 3;
		// Keeps the poster's 134:188 ratio: 324 * 188 / 134 = 454 after integer division, and
		// initView applies this height to every row.
		height = width * 188 / 134;

	}

	@Override
	public int getCount() {
		// Rounds the item count up to whole rows: 7 items give (7 + 2) / 3 = 3 rows, 6 give 2 and
		// 0 give 0.
		return (super.getCount() + 3 - 1) / 3;
	}

	@Override
	public void setData(List<CollectedMovie> data) {
		super.setData(data);
		if (null != data) {
			for (int i = 0; i < data.size(); i++) {
				// Every item starts out selected.
				isSelected.put(i, true);
			}
		}
	}

	public String getSelectedMovieIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.data.size(); i++) {
			// Indices with no entry read as false, and selected items with a null movie or an
			// empty id are skipped.
			if (isSelected.get(i)) {
				CollectedMovie movie = getItem(i);
				if(movie != null && !TextUtil.isEmpty(movie.getMovieId())){
					sb.append(movie.getMovieId());
					sb.append(",");
				}
			}
		}
		String movieIds = sb.toString();
		
		// Drops the trailing comma, so "12,34," becomes "12,34"; with nothing selected the result
		// is the empty string.
		if(movieIds.contains(",")){
			movieIds = movieIds.substring(0, movieIds.length() - 1);
		}
		return movieIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = initView();
		}

		Holder holder = (Holder) convertView.getTag();
		setupData(holder, position);
		return convertView;
	}

	private void setupData(Holder holder, int position) {
		int start = position * 3;
		for (int i = 0; i < 3; i++) {
			int index = start + i;
			// The last row can point past the end; for example, row 2 of 7 items asks for indices
			// 6, 7 and 8, and fillData's size check blanks slots 7 and 8.
			CollectedMovie movie = getItem(index);
			fillData(holder, movie, i, index);
		}
	}

	private void fillData(Holder holder, CollectedMovie movie, int index,
			int position) {
		// Blank slots use INVISIBLE rather than GONE, so they keep their width and the remaining
		// posters stay in their columns.
		if (null != movie && position < this.data.size()) {
			if (this.isSelected.get(position)) {
				holder.ivSelected[index].setVisibility(View.VISIBLE);
			} else {
				holder.ivSelected[index].setVisibility(View.GONE);
			}

			holder.lay[index].setVisibility(View.VISIBLE);
			// Tags carry the item index, not the slot, because a recycled row view is rebound to
			// different items; the listeners read these tags to know which flag to change.
			holder.ivPoster[index].setTag(R.id.position, position);
			holder.ivSelected[index].setTag(position);
			holder.ivPoster[index].setOnClickListener(posterListener);
			holder.ivSelected[index].setOnClickListener(selectListener);
			loadImage(holder.ivPoster[index], movie.getPosterPath());
		} else {
			holder.lay[index].setVisibility(View.INVISIBLE);
		}
	}

	private View initView() {
		View view = ViewUtil.inflate(mContext,
				R.layout.adapter_brivezo_collect);
		Holder holder = new Holder();

		for (int i = 0; i < 3; i++) {
			int idPoster = ResourceUtil
					.getIdByName(mContext, "iv_poster" + (i + 1));
			int idSelected = ResourceUtil.getIdByName(mContext, "iv_selected"
					+ (i + 1));
			int idLay = ResourceUtil.getIdByName(mContext, "lay"
					+ (i + 1));
			holder.ivPoster[i] = (ImageView) view.findViewById(idPoster);
			holder.ivSelected[i] = (ImageView) view.findViewById(idSelected);
			holder.lay[i] = (RelativeLayout) view.findViewById(idLay);
		}
		holder.layRoot = (LinearLayout) view.findViewById(R.id.lay);
		// 设置根容器的高
		holder.layRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height));
		view.setTag(holder);
		return view;
	}

	class PosterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag(R.id.position);
			// A poster tap only ever selects; deselecting goes through the badge.
			isSelected.put(index, true);
			notifyDataSetChanged();
		}
	}

	class SelectOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			isSelected.put(index, false);
			// Hides the badge at once; the redraw then sets it GONE again from the cleared flag.
			v.setVisibility(View.GONE);
			notifyDataSetChanged();
		}
	}

	private static class Holder {
		private LinearLayout layRoot;
		private ImageView[] ivPoster = new ImageView[3];
		private ImageView[] ivSelected = new ImageView[3];
		private RelativeLayout[] lay = new RelativeLayout[3];
	}
}
