/*
 * Binds two views of ActivityOrderComment: tv_comment_info from the app's R as a TextView into
 * tvCommentInfo, and lv from the ptr library's R as a PRMListView into listView. findRequiredView
 * fails when a view is missing; unbind sets both fields back to null.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ptr.PRMListView;

public class ActivityOrderComment$$ViewBinder<T extends ActivityOrderComment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_info, "field 'tvCommentInfo'");
    target.tvCommentInfo = (TextView) finder.castView(view, R.id.tv_comment_info, "field 'tvCommentInfo'");
    view = finder.findRequiredView(source, com.brivezo.ptr.R.id.lv, "field 'lv'");
    target.listView = (PRMListView) finder.castView(view, com.brivezo.ptr.R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.tvCommentInfo = null;
    target.listView = null;
  }
}
