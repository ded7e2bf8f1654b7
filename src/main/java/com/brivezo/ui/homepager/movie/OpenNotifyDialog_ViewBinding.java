/*
 * Looks up each widget of the notify dialog in a view tree by resource id and stores it in the
 * dialog's fields, then clears those fields again on unbind. The one-argument constructor passes
 * the dialog window's decor view to the two-argument one, which does the lookups. Each lookup
 * throws, naming the field, if the id is missing or a typed view has the wrong class. Each binding
 * can be unbound only once, because unbind nulls the held target and a second call then throws.
 */
package com.brivezo.ui.homepager.movie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class OpenNotifyDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields get filled; it becomes null in unbind, which is how a repeated unbind
   * is detected.
   */
  private OpenNotifyDialog target;

  @UiThread
  public OpenNotifyDialog_ViewBinding(OpenNotifyDialog target) {
    // The decor view is the root of the dialog's window, so every view in its content can be found
    // from it. The dialog's layout must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenNotifyDialog_ViewBinding(OpenNotifyDialog target, View source) {
    this.target = target;

    // viewClose and openNotifyCloseBtn are stored as plain View, so no class check is made for
    // them, unlike the typed lookups.
    target.viewClose = Utils.findRequiredView(source, R.id.view_close, "field 'viewClose'");
    target.openNotifyTitle = Utils.findRequiredViewAsType(source, R.id.open_notify_title, "field 'openNotifyTitle'", TextView.class);
    target.openNotifyTime = Utils.findRequiredViewAsType(source, R.id.open_notify_time, "field 'openNotifyTime'", TextView.class);
    target.openNotifyPosterImg = Utils.findRequiredViewAsType(source, R.id.open_notify_poster_img, "field 'openNotifyPosterImg'", ImageView.class);
    target.openNotifyMoviename = Utils.findRequiredViewAsType(source, R.id.open_notify_moviename, "field 'openNotifyMoviename'", TextView.class);
    target.openNotifyMovieTime = Utils.findRequiredViewAsType(source, R.id.open_notify_movie_time, "field 'openNotifyMovieTime'", TextView.class);
    target.openNotifyCinema = Utils.findRequiredViewAsType(source, R.id.open_notify_cinema, "field 'openNotifyCinema'", TextView.class);
    target.openNotifySeat = Utils.findRequiredViewAsType(source, R.id.open_notify_seat, "field 'openNotifySeat'", TextView.class);
    target.openNotifyLay = Utils.findRequiredViewAsType(source, R.id.open_notify_lay, "field 'openNotifyLay'", RelativeLayout.class);
    target.openNotifyTicketcodeTv = Utils.findRequiredViewAsType(source, R.id.open_notify_ticketcode_tv, "field 'openNotifyTicketcodeTv'", TextView.class);
    target.openNotifyTicketCode = Utils.findRequiredViewAsType(source, R.id.open_notify_ticket_code, "field 'openNotifyTicketCode'", TextView.class);
    target.openNotifyTicketLl = Utils.findRequiredViewAsType(source, R.id.open_notify_ticket_ll, "field 'openNotifyTicketLl'", LinearLayout.class);
    target.openNotifyVertifycodeTv = Utils.findRequiredViewAsType(source, R.id.open_notify_vertifycode_tv, "field 'openNotifyVertifycodeTv'", TextView.class);
    target.openNotifyVertifyCode = Utils.findRequiredViewAsType(source, R.id.open_notify_vertify_code, "field 'openNotifyVertifyCode'", TextView.class);
    target.openNotifyVertifyLl = Utils.findRequiredViewAsType(source, R.id.open_notify_vertify_ll, "field 'openNotifyVertifyLl'", LinearLayout.class);
    target.openNotifyRl = Utils.findRequiredViewAsType(source, R.id.open_notify_rl, "field 'openNotifyRl'", RelativeLayout.class);
    target.openNotifyCloseBtn = Utils.findRequiredView(source, R.id.open_notify_close_btn, "field 'openNotifyCloseBtn'");
    // This id comes from the com.brivezo.core resource class, not the app's, so that module's id
    // must be in the dialog's layout.
    target.layContent = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_content, "field 'layContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenNotifyDialog target = this.target;
    // Copying to a local lets the field be cleared before the dialog's fields are. A second call
    // then finds null here and throws instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the dialog's hold on its views; any later use of these fields
    // before a new binding throws NullPointerException.
    target.viewClose = null;
    target.openNotifyTitle = null;
    target.openNotifyTime = null;
    target.openNotifyPosterImg = null;
    target.openNotifyMoviename = null;
    target.openNotifyMovieTime = null;
    target.openNotifyCinema = null;
    target.openNotifySeat = null;
    target.openNotifyLay = null;
    target.openNotifyTicketcodeTv = null;
    target.openNotifyTicketCode = null;
    target.openNotifyTicketLl = null;
    target.openNotifyVertifycodeTv = null;
    target.openNotifyVertifyCode = null;
    target.openNotifyVertifyLl = null;
    target.openNotifyRl = null;
    target.openNotifyCloseBtn = null;
    target.layContent = null;
  }
}
