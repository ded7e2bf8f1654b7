/*
 * A LinearLayout that shows up to three MovieBanner rows, each with a tag button and a title.
 * setBanners adds child items on demand but never removes them; extra children are hidden instead.
 * Each child carries its ViewHolder in its tag. Tapping either the row or its tag button opens the
 * banner's target URL as an in-app activity, falling back to a web view.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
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

    private OnClickListener bannerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The banner comes from the R.id.position tag, which bindBanner sets on both the item
            // view and its tag button.
            MovieBanner banner = (MovieBanner) v.getTag(R.id.position);

            // When openActivity returns false, the URL is shown in a web view titled with the
            // banner title.
            if(!OpenURLHandler.openActivity(getContext(), banner.getTargetUrl())) {
                ActivityCtrl.gotoWebView(getContext(), banner.getTitle(), banner.getTargetUrl(), true);
            }
        }
    };

    public MovieBannerLayout(Context context) {
        super(context);

        initView();
    }

    public MovieBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MovieBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

    }

    public void setBanners(List<MovieBanner> banners) {
        updateBanners(banners);
    }

    private synchronized void updateBanners(List<MovieBanner> banners) {
        // Worked example: 5 banners are capped to 3. With 2 children, one is added; a later call
        // with 1 banner keeps 3 children and hides two of them.
        int bannerCount = CollectionUtil.size(banners);
        if(bannerCount > 3) {
            bannerCount = 3;
        }

        while(getChildCount() < bannerCount) {
            addBannerItem();
        }

        int currentCnt = getChildCount();
        for(int i = 0; i < currentCnt; i++) {
            View itemView = getChildAt(i);

            // hide extra banner views
            if(i < bannerCount) {
                itemView.setVisibility(View.VISIBLE);
                // The cast works because every child is created by addBannerItem, which stores a
                // ViewHolder in the tag.
                bindBanner((ViewHolder) itemView.getTag(), banners.get(i));
            }
            else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    private void bindBanner(ViewHolder viewHolder, MovieBanner banner) {
        viewHolder.btnTag.setText(banner.getTag());
        viewHolder.tvBannerTitle.setText(banner.getTitle());

        // Both views carry the banner because both use bannerClickListener, which reads it from
        // whichever view was tapped.
        viewHolder.itemView.setTag(R.id.position, banner);
        viewHolder.btnTag.setTag(R.id.position, banner);
    }

    private void addBannerItem() {
        // Each item fills the width and is dp40 tall, converted to pixels for the current display.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp40));

        // The view is inflated with no parent, and the layout params are applied by addView below.
        View itemView = inflate(getContext(), R.layout.widget_movie_banner_layout, null);
        itemView.setOnClickListener(bannerClickListener);

        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.btnTag.setOnClickListener(bannerClickListener);

        itemView.setTag(viewHolder);

        addView(itemView, params);
    }

    static class ViewHolder {
        private View itemView;
        @BindView(R.id.tv_banner_title)
        TextView tvBannerTitle;
        @BindView(R.id.btn_tag)
        FlatButton btnTag;

        ViewHolder(View itemView) {
            this.itemView = itemView;

            ButterKnife.bind(this, itemView);
        }
    }
}
