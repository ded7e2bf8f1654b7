/*
 * Supplies each still's full-size image url to the mask viewer, returning null when no item exists
 * at that position.
 */
package com.brivezo.adapter;

import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.widget.mask.MaskImageAdapter;

/**
 * 查看大图(MaskLayout)的剧照数据源: 显示每张剧照的大图
 */
public class AdapterMaskPhotoGallery extends MaskImageAdapter<PhotoGallery> {

	@Override
	public String getItemUrl(int position) {
		PhotoGallery photo = getItem(position);
		return photo == null ? null : photo.getImageBig();
	}
}
