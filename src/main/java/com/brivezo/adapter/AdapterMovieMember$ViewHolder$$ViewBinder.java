/*
 * Looks up each view that AdapterMovieMember.ViewHolder needs inside a row and stores it in the
 * holder's fields, and unbind clears those fields again. findRequiredView fails when an id is
 * absent, and uses the quoted field description in its error; castView then casts the view to the
 * field's type.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class AdapterMovieMember$ViewHolder$$ViewBinder<T extends AdapterMovieMember.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = (View) finder.findRequiredView(source, R.id.tv_member_name, "field 'tvMemberName'");
    target.memberName = (TextView) finder.castView(view, R.id.tv_member_name, "field 'tvMemberName'");
    view = (View) finder.findRequiredView(source, R.id.tv_member_type, "field 'tvMemberType'");
    target.memberType = (TextView) finder.castView(view, R.id.tv_member_type, "field 'tvMemberType'");
    // The divider field is a plain View, so it is stored without a cast.
    view = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    // The root id comes from the com.brivezo.core resources rather than the app's own R.
    view = (View) finder.findRequiredView(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    target.root = (RelativeLayout) finder.castView(view, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.memberName = null;
    target.memberType = null;
    target.divider = null;
    target.root = null;
  }
}
