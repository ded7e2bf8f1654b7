/*
 * Lays out gallery photos four to a row. Row r shows items 4r to 4r+3 in square cells and hides
 * the slots that have no item. A tap on a cell reports the flat item index to the listener.
 */
package com.brivezo.ui.movieData.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

class PhotoGalleryAdapter extends AdapterBase<PhotoGallery> implements View.OnClickListener {
	private final int itemHeight, itemWidth;
	private OnPhotoClickListener photoClickListener;

	PhotoGalleryAdapter(Context context) {
		super(context);

		// Each cell is square, with width equal to the screen width minus fifteen dp2 gaps,
		// divided by four. For example, a 1080 px screen with dp2 = 3 px gives (1080 − 45) / 4 =
		// 258 px, using integer division.
		itemHeight = (Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp2) * 15) / 4;
		itemWidth = itemHeight;
	}

	@Override
	public int getCount() {
		// Rounds up so that a partial last row counts. For example, 9 items give (9 + 3) / 4 = 3
		// rows.
		return (super.getCount() + 3) / 4;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_photo_gallery);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindPhotos(holder, i);
		return view;
	}

	private void bindPhotos(ViewHolder holder, int position) {
		int start = position * 4;

		for (int i = 0; i < 4; i++) {
			int curPosition = start + i;
			PhotoGallery photo = getItem(curPosition);
			// INVISIBLE keeps the slot's space, so the cells that remain stay aligned in their
			// columns.
			if (photo == null) {
				holder.ivPhotos[i].setVisibility(View.INVISIBLE);
				continue;
			}

			holder.ivPhotos[i].setVisibility(View.VISIBLE);
			loadImage(holder.ivPhotos[i], photo.getImageSmall(), itemWidth, itemHeight);

			// Stores the flat index that onClick reads back. For example, row 2, column 1 gives 9.
			holder.ivPhotos[i].setTag(R.id.first, curPosition);
			holder.ivPhotos[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		if (photoClickListener != null) {
			photoClickListener.onPhotoClick((Integer) view.getTag(R.id.first));
		}
	}

	void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
		this.photoClickListener = photoClickListener;
	}

	interface OnPhotoClickListener {
		void onPhotoClick(int position);
	}

	static class ViewHolder {
		@BindViews({com.brivezo.android.R.id.iv_photo0, com.brivezo.android.R.id.iv_photo1,
				com.brivezo.android.R.id.iv_photo2, com.brivezo.android.R.id.iv_photo3}) ImageView[] ivPhotos = new ImageView[4];

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
