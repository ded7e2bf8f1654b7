/*
 * Gives the mask image viewer the big-image URL of the gallery item at each position.
 */
package com.brivezo.ui.movieData.gallery;

import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.widget.mask.MaskImageAdapter;

public class MaskPhotoGalleryAdapter extends MaskImageAdapter<PhotoGallery> {

	@Override
	public String getItemUrl(int position) {
		return getItem(position).getImageBig();
	}
}
