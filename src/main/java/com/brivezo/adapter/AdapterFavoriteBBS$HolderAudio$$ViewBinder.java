/*
 * Binds the audio holder's poster view (id iv_poster) after the base binder has bound the title
 * and author views. unbind first clears the base fields and then nulls the poster reference.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterFavoriteBBS$HolderAudio$$ViewBinder<T extends AdapterFavoriteBBS.HolderAudio> extends AdapterFavoriteBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.posterView = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.posterView = null;
  }
}
