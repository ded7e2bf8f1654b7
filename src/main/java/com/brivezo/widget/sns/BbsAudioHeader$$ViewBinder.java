/*
 * Connects BbsAudioHeader's annotated fields to views in its inflated layout. bind looks up each
 * id in source with findRequiredView, casts the result to the field's type and stores it on
 * target. The description string given with each id names the field in ButterKnife's error for a
 * missing or wrongly typed view. The two play views also get a click listener that calls
 * target.onClick, and unbind sets every bound field back to null.
 */
package com.brivezo.widget.sns;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;
import com.brivezo.widget.UserInfoLayout;

public class BbsAudioHeader$$ViewBinder<T extends BbsAudioHeader> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null, so after bind completes every field
        // holds a view.
        view = finder.findRequiredView(source, R.id.lay_poster, "field 'layPoster'");
        target.layPoster = finder.<RelativeLayout>castView(view, R.id.lay_poster, "field 'layPoster'");
        view = finder.findRequiredView(source, R.id.iv_bg_poster, "field 'ivBgPoster'");
        target.ivBgPoster = finder.<ImageView>castView(view, R.id.iv_bg_poster, "field 'ivBgPoster'");
        view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
        target.ivPlay = finder.<ImageView>castView(view, R.id.iv_play, "field 'ivPlay'");
        // The listener is attached to view while it still refers to iv_play, before view is
        // reassigned. ButterKnife's debouncing listener filters out rapid repeat clicks before
        // calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Uses the core module's R, like the @Bind on the progressBar field.
        view = finder.findRequiredView(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.<ProgressBar>castView(view, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.tv_play_time, "field 'tvPlayTime'");
        target.tvPlayTime = finder.<TextView>castView(view, R.id.tv_play_time, "field 'tvPlayTime'");
        view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'tvAudioTime'");
        target.tvAudioTime = finder.<TextView>castView(view, R.id.tv_audio_time, "field 'tvAudioTime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.<TextView>castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.lay_user_info, "field 'layUserInfo'");
        target.layUserInfo = finder.<UserInfoLayout>castView(view, R.id.lay_user_info, "field 'layUserInfo'");
        view = finder.findRequiredView(source, R.id.iv_play_controller, "field 'ivPlayController' and method 'onClick'");
        target.ivPlayController = finder.<ImageView>castView(view, R.id.iv_play_controller, "field 'ivPlayController'");
        // view still refers to iv_play_controller here. Taps on it reach the same target.onClick
        // as iv_play, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lay_play_controller, "field 'layPlayController'");
        target.layPlayController = finder.<RelativeLayout>castView(view, R.id.lay_play_controller, "field 'layPlayController'");
    }

    /**
     * Only the field references are cleared. The click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.layPoster = null;
        target.ivBgPoster = null;
        target.ivPlay = null;
        target.progressBar = null;
        target.tvPlayTime = null;
        target.tvAudioTime = null;
        target.tvContent = null;
        target.layUserInfo = null;
        target.ivPlayController = null;
        target.layPlayController = null;
    }
}
