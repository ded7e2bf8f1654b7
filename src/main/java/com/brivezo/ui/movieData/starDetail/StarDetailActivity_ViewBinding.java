/*
 * Finds the seven header views of StarDetailActivity by id and assigns them to its fields. It
 * clears them on unbind. The one-argument constructor searches the activity window's decor view,
 * and the two-argument one searches any given root. Each lookup throws if the id is missing or the
 * view has the wrong type. unbind nulls the fields and forgets the activity, so calling it twice
 * throws.
 */
package com.brivezo.ui.movieData.starDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.EllipsizeTextView;

public class StarDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it serves as the cleared marker.
   */
  private StarDetailActivity activity;

  @UiThread
  public StarDetailActivity_ViewBinding(StarDetailActivity activity) {
    // The decor view is the window's root, so views inside list headers are found too.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public StarDetailActivity_ViewBinding(StarDetailActivity activity, View view) {
    this.activity = activity;

    activity.ivStar = Utils.findRequiredViewAsType(view, R.id.iv_star, "field 'ivStar'", ImageView.class);
    activity.tvStarName = Utils.findRequiredViewAsType(view, R.id.tv_star_name, "field 'tvStarName'", TextView.class);
    activity.tvZodiac = Utils.findRequiredViewAsType(view, R.id.tv_zodiac, "field 'tvZodiac'", TextView.class);
    activity.tvBirthday = Utils.findRequiredViewAsType(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    activity.tvBornPlace = Utils.findRequiredViewAsType(view, R.id.tv_born_place, "field 'tvBornPlace'", TextView.class);
    // Bound as EllipsizeTextView, so the activity can call setMaxLineCount on it.
    activity.tvStarIntro = Utils.findRequiredViewAsType(view, R.id.tv_star_intro, "field 'tvStarIntro'", EllipsizeTextView.class);
    activity.layStarIntro = Utils.findRequiredViewAsType(view, R.id.lay_star_intro, "field 'layStarIntro'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and then nulled first, so a second call fails at the null
    // check.
    StarDetailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.ivStar = null;
    activity.tvStarName = null;
    activity.tvZodiac = null;
    activity.tvBirthday = null;
    activity.tvBornPlace = null;
    activity.tvStarIntro = null;
    activity.layStarIntro = null;
  }
}
