/*
 * Attaches the reply adapter's ViewHolder fields to the comment layout, divider and root views
 * found under an inflated row, and clears them on unbind. Each required lookup throws if its id is
 * missing or its view has the wrong type. unbind drops the holder first, so a second call throws
 * IllegalStateException.
 */
package com.brivezo.ui.sns.commentDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class CommentReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentReplyAdapter.ViewHolder holder;

  @UiThread
  public CommentReplyAdapter$ViewHolder_ViewBinding(CommentReplyAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.layComment = Utils.findRequiredViewAsType(source, R.id.lay_comment, "field 'layComment'", CommentLayout.class);
    holder.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The root id comes from the core R class, while the other two come from the app's R class.
    holder.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentReplyAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.layComment = null;
    holder.divider = null;
    holder.layRoot = null;
  }
}
