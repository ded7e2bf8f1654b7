/*
 * Binds the delete-photo dialog's title bar and photo view by id into its fields, casting each one
 * to its type, and clears both in unbind. No click listeners are set here because the dialog wires
 * up its title bar itself.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.TitleLayout;

public class CommentDeletePhotoDialog$$ViewBinder<T extends CommentDeletePhotoDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_bar, "field 'layTitleBar'");
    target.titleBar = finder.<TitleLayout>castView(view, R.id.lay_title_bar, "field 'layTitleBar'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.photoView = finder.<ImageView>castView(view, R.id.iv_photo, "field 'ivPhoto'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.photoView = null;
  }
}
