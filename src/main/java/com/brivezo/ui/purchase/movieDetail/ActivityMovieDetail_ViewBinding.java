/*
 * Connects ActivityMovieDetail's view fields and its buy-button click to views found under a
 * source view, and undoes both in unbind. The one-argument constructor uses the window's decor
 * view as that source. Each lookup throws if its id is missing or its view has the wrong type, and
 * the error names the field or method concerned.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;

public class ActivityMovieDetail_ViewBinding implements Unbinder {

    private ActivityMovieDetail target;

    /**
     * Kept so that unbind can detach the click listener from the button.
     */
    private View buyButtonView;

    @UiThread
    public ActivityMovieDetail_ViewBinding(ActivityMovieDetail target) {
        // Looks up views from the whole window, so the layout must already be set before this
        // binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityMovieDetail_ViewBinding(final ActivityMovieDetail target, View source) {
        this.target = target;

        target.layTitleBar = Utils.findRequiredViewAsType(source, R.id.lay_title_bar, "field 'layTitleBar'", TitleLayout.class);
        target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
        target.ivMoviePoster = Utils.findRequiredViewAsType(source, R.id.iv_movie_poster, "field 'ivMoviePoster'", ImageView.class);
        target.ivVerticalPoster = Utils.findRequiredViewAsType(source, R.id.iv_vertical_poster, "field 'ivVerticalPoster'", ImageView.class);
        target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
        target.tvMovieMark = Utils.findRequiredViewAsType(source, R.id.tv_mark_3d, "field 'tvMovieMark'", TextView.class);
        target.layMarks = Utils.findRequiredView(source, R.id.lay_marks, "field 'layMarks'");
        target.scoreMovie = Utils.findRequiredViewAsType(source, R.id.score_movie, "field 'scoreMovie'", StarView.class);
        target.tvMovieScore = Utils.findRequiredViewAsType(source, R.id.tv_movie_score, "field 'tvMovieScore'", TextView.class);
        target.tvMovieInfo = Utils.findRequiredViewAsType(source, R.id.tv_movie_info, "field 'tvMovieInfo'", TextView.class);
        target.tvMovieType = Utils.findRequiredViewAsType(source, R.id.tv_movie_type, "field 'tvMovieType'", TextView.class);
        target.tvMoviePublishTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'", TextView.class);
        target.viewFakeStatusBar = Utils.findRequiredView(source, R.id.view_fake_status_bar, "field 'viewFakeStatusBar'");
        View view;
        // A missing buy button fails with a message naming the doClick method rather than a field.
        view = Utils.findRequiredView(source, R.id.btn_buy, "method 'doClick'");
        buyButtonView = view;
        // The debouncing listener ignores a click that comes too soon after an earlier one, so a
        // double tap does not open the cinema list twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ActivityMovieDetail target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer holds its views after unbinding.
        target.layTitleBar = null;
        target.layRoot = null;
        target.ivMoviePoster = null;
        target.ivVerticalPoster = null;
        target.tvMovieName = null;
        target.tvMovieMark = null;
        target.layMarks = null;
        target.scoreMovie = null;
        target.tvMovieScore = null;
        target.tvMovieInfo = null;
        target.tvMovieType = null;
        target.tvMoviePublishTime = null;
        target.viewFakeStatusBar = null;

        buyButtonView.setOnClickListener(null);
        buyButtonView = null;
    }
}
