/*
 * Binds the three fields of AdapterCommentReply.ViewHolder to views inside a reply row, and clears
 * them again on unbind.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ui.sns.commentDetail.CommentLayout;

public class AdapterCommentReply$ViewHolder$$ViewBinder<T extends AdapterCommentReply.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source by id through findRequiredView, which fails with a message
   * naming the field when the id is absent; castView then checks the view's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.commentLayout = (CommentLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_comment, "field 'layComment'"), R.id.lay_comment, "field 'layComment'");
    target.divider = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // lay_root comes from com.brivezo.core.R, while the other ids come from com.brivezo.android.R.
    target.rootLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'"), com.brivezo.core.R.id.lay_root, "field 'layRoot'");
  }

  /**
   * Nulls every field set in bind so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.commentLayout = null;
    target.divider = null;
    target.rootLayout = null;
  }
}
