/*
 * Finds the views of ActivityAccountEdit's layout, stores them in the activity's fields, and sends
 * clicks on twelve layout rows to the activity's single onClick(View). The constructor does all
 * the lookups and attaches the listeners, and unbind undoes both. Each lookup fails fast when an
 * id is missing or has the wrong type. DebouncingOnClickListener ignores further clicks until the
 * main thread has handled the current one, so a double tap opens only one editor. unbind may be
 * called only once; a second call throws.
 */
package com.brivezo.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class ActivityAccountEdit_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity; set to null by unbind and then used as the marker that the bindings
   * are already cleared.
   */
  private ActivityAccountEdit target;

  /**
   * These fields keep each clickable row so that unbind can remove its listener; only layBirthday
   * is also stored on the activity itself.
   */
  private View viewLayAvatar;

  private View viewLayBirthday;

  private View viewLayNickname;

  private View viewLaySex;

  private View viewLayHeight;

  private View viewLayWeight;

  private View viewLayLocation;

  private View viewLayProfession;

  private View viewLayHobby;

  private View viewLayCinema;

  private View viewLayMovie;

  private View viewLaySign;

  @UiThread
  public ActivityAccountEdit_ViewBinding(ActivityAccountEdit target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAccountEdit_ViewBinding(final ActivityAccountEdit target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view is not of
    // the given class; the quoted text names the field in that error.
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    // lay_birthday is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.lay_birthday, "field 'layBirthday' and method 'onClick'");
    target.layBirthday = Utils.castView(view, R.id.lay_birthday, "field 'layBirthday'", RelativeLayout.class);
    viewLayBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view is passed through, so the activity's onClick must tell the twelve rows apart by
        // id.
        target.onClick(v);
      }
    });
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tvProfession'", TextView.class);
    target.tvHobby = Utils.findRequiredViewAsType(source, R.id.tv_hobby, "field 'tvHobby'", TextView.class);
    target.tvCinema = Utils.findRequiredViewAsType(source, R.id.tv_cinema, "field 'tvCinema'", TextView.class);
    target.tvMovie = Utils.findRequiredViewAsType(source, R.id.tv_movie, "field 'tvMovie'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    // From here on, each row is bound for clicks only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.lay_avatar, "method 'onClick'");
    viewLayAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_nickname, "method 'onClick'");
    viewLayNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_sex, "method 'onClick'");
    viewLaySex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_height, "method 'onClick'");
    viewLayHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_weight, "method 'onClick'");
    viewLayWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_location, "method 'onClick'");
    viewLayLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_profession, "method 'onClick'");
    viewLayProfession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_hobby, "method 'onClick'");
    viewLayHobby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_cinema, "method 'onClick'");
    viewLayCinema = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_movie, "method 'onClick'");
    viewLayMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_sign, "method 'onClick'");
    viewLaySign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAccountEdit target = this.target;
    // A second unbind, or one after a failed construction left target null, throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call sees that the bindings are already gone.
    this.target = null;

    // After this, the activity's view fields are null, so code that runs after unbind must not
    // touch them.
    target.tvId = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvSex = null;
    target.tvBirthday = null;
    target.layBirthday = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvLocation = null;
    target.tvProfession = null;
    target.tvHobby = null;
    target.tvCinema = null;
    target.tvMovie = null;
    target.tvSign = null;

    // Removing the listeners stops the rows from calling back into the activity they no longer
    // belong to.
    viewLayBirthday.setOnClickListener(null);
    viewLayBirthday = null;
    viewLayAvatar.setOnClickListener(null);
    viewLayAvatar = null;
    viewLayNickname.setOnClickListener(null);
    viewLayNickname = null;
    viewLaySex.setOnClickListener(null);
    viewLaySex = null;
    viewLayHeight.setOnClickListener(null);
    viewLayHeight = null;
    viewLayWeight.setOnClickListener(null);
    viewLayWeight = null;
    viewLayLocation.setOnClickListener(null);
    viewLayLocation = null;
    viewLayProfession.setOnClickListener(null);
    viewLayProfession = null;
    viewLayHobby.setOnClickListener(null);
    viewLayHobby = null;
    viewLayCinema.setOnClickListener(null);
    viewLayCinema = null;
    viewLayMovie.setOnClickListener(null);
    viewLayMovie = null;
    viewLaySign.setOnClickListener(null);
    viewLaySign = null;
  }
}
