/*
 * Shows up to three banner rows and reuses its children: setBanners adds rows only when too few
 * exist, binds the first ones and hides the rest. Each row and its tag button carry their
 * MovieBanner as a tag under R.id.position. The shared click listener reads that tag to open the
 * banner's target URL, falling back to a web view.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.movie.MovieBanner;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.flat.FlatButton;

import java.util.List;

public class MovieBannerLayout extends LinearLayout {

    public MovieBannerLayout(Context context) {
        super(context);
        init();
    }

    public MovieBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovieBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setBanners(List<MovieBanner> banners) {
        bindBanners(banners);
    }

    private synchronized void bindBanners(List<MovieBanner> banners) {
        // Capped at three. With five banners, three rows show; a later call with one banner shows
        // row 0 and hides rows 1 and 2, because rows are never removed.
        int bannerSize = CollectionUtil.size(banners);
        if(bannerSize  > 3) {
            bannerSize = 3;
        }

        while(getChildCount() < bannerSize) {
            addBannerView();
        }

        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(i < bannerSize) {
                // 显示View
                child.setVisibility(View.VISIBLE);
                // Relies on each child having been added by addBannerView, which sets this holder
                // tag.
                ViewHolder vh = (ViewHolder) child.getTag();
                bindBanner(vh, banners.get(i));
            } else {
                // 隐藏View
                child.setVisibility(View.GONE);
            }
        }
    }

    private void bindBanner(ViewHolder vh, MovieBanner banner) {
        // Both the row and its button listen for clicks, so both must carry the banner for onClick
        // to read.
        vh.tagButton.setText(banner.getTag());
        vh.titleView.setText(banner.getTitle());
        vh.rootView.setTag(R.id.position, banner);
        vh.tagButton.setTag(R.id.position, banner);
    }


    private void addBannerView() {
        // Full width and a fixed dp40 height; the row is inflated without a parent, so these
        // params are the ones it gets.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp40));
        View bannerRoot = inflate(getContext(), R.layout.layout_movie_banner, null);
        bannerRoot.setOnClickListener(clickListener);
        ViewHolder holder = new ViewHolder(bannerRoot);
        holder.tagButton.setOnClickListener(clickListener);
        bannerRoot.setTag(holder);
        addView(bannerRoot, layoutParams);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MovieBanner banner = (MovieBanner) v.getTag(R.id.position);
            // OpenURLHandler无法打开URL时用WebView打开
            if(!OpenURLHandler.openActivity(getContext(), banner.getTargetUrl())) {
                ActivityCtrl.gotoWebView(getContext(), banner.getTitle(), banner.getTargetUrl(), true);
            }
        }
    };


    static class ViewHolder{
        /**
         * Kept so it can be tagged with the banner. The bound fields are not private because
         * ButterKnife assigns them from outside the class.
         */
        private View rootView;

        @Bind(R.id.tv_banner_title)
        TextView titleView;

        @Bind(R.id.btn_tag)
        FlatButton tagButton;

        ViewHolder(View view) {
            rootView = view;
            ButterKnife.bind(this, view);
        }
    }
}
