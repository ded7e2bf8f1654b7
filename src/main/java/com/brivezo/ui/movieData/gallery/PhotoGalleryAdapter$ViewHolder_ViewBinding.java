/*
 * Looks up the four required image views of a gallery row and stores them, in order 0 to 3, as the
 * holder's ivPhotos array. unbind clears the array and may be called only once.
 */
package com.brivezo.ui.movieData.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class PhotoGalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoGalleryAdapter.ViewHolder target;

  @UiThread
  public PhotoGalleryAdapter$ViewHolder_ViewBinding(PhotoGalleryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The array order is the column order, so ivPhotos[i] shows item 4×row+i.
    target.ivPhotos = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_photo0, "field 'ivPhotos'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_photo1, "field 'ivPhotos'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_photo2, "field 'ivPhotos'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_photo3, "field 'ivPhotos'", ImageView.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoGalleryAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhotos = null;
  }
}
