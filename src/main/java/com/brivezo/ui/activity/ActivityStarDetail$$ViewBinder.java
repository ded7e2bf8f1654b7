/*
 * Connects ActivityStarDetail's seven annotated view fields to views found by ID in the given
 * source: the star photo, the name, zodiac, birthday and birthplace texts, the intro text and the
 * intro container. No click handlers are wired here; the activity sets its own listener on the
 * intro text after binding. unbind nulls all seven fields.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class ActivityStarDetail$$ViewBinder<T extends ActivityStarDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
    target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
    view = finder.findRequiredView(source, R.id.tv_star_name, "field 'tvStarName'");
    target.tvStarName = finder.castView(view, R.id.tv_star_name, "field 'tvStarName'");
    view = finder.findRequiredView(source, R.id.tv_zodiac, "field 'tvZodiac'");
    target.tvZodiac = finder.castView(view, R.id.tv_zodiac, "field 'tvZodiac'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.tv_born_place, "field 'tvBornPlace'");
    target.tvBornPlace = finder.castView(view, R.id.tv_born_place, "field 'tvBornPlace'");
    // castView casts to the field's declared type, here EllipsizeTextView, so a layout view of a
    // different class fails at bind time rather than at first use.
    view = finder.findRequiredView(source, R.id.tv_star_intro, "field 'tvStarIntro'");
    target.tvStarIntro = finder.castView(view, R.id.tv_star_intro, "field 'tvStarIntro'");
    view = finder.findRequiredView(source, R.id.lay_star_intro, "field 'layStarIntro'");
    target.layStarIntro = finder.castView(view, R.id.lay_star_intro, "field 'layStarIntro'");
  }

  @Override public void unbind(T target) {
    target.ivStar = null;
    target.tvStarName = null;
    target.tvZodiac = null;
    target.tvBirthday = null;
    target.tvBornPlace = null;
    target.tvStarIntro = null;
    target.layStarIntro = null;
  }
}
