/*
 * Fills the trailer row holder's two arrays, one cover image and one frame per column in column
 * order, and fails with the field name when an id is missing; unbind sets both arrays to null.
 */
package com.brivezo.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieTrailer$ViewHolder$$ViewBinder<T extends AdapterMovieTrailer.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivTrailerCovers = ButterKnife.Finder.arrayOf(new ImageView[]{
        (ImageView) finder.findRequiredView(source, R.id.iv_trailer_cover0, "field 'ivTrailerCovers'"),
        (ImageView) finder.findRequiredView(source, R.id.iv_trailer_cover1, "field 'ivTrailerCovers'")});
    // Index i of layTrailers must match index i of ivTrailerCovers, because bindRow uses one index
    // for both.
    target.layTrailers = ButterKnife.Finder.arrayOf(new FrameLayout[]{
        (FrameLayout) finder.findRequiredView(source, R.id.lay_trailer0, "field 'layTrailers'"),
        (FrameLayout) finder.findRequiredView(source, R.id.lay_trailer1, "field 'layTrailers'")});
  }

  @Override public void unbind(T target) {
    target.ivTrailerCovers = null;
    target.layTrailers = null;
  }
}
