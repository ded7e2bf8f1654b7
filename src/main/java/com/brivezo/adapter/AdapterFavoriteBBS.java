/*
 * Shows a user's favorited forum articles in a swipe-to-reveal list, using one of four row layouts
 * chosen from the article's type. createItemView wraps the type layout in a swipe container that
 * holds share and delete actions, and tags the matching holder on that container. getView fills in
 * the type-specific media and then binds the shared title and author block. Every clickable view
 * carries its row position under the tag id position. onClick reads that position back and sends
 * share, remove-favorite and open actions to the ISwipeListener given at construction, then closes
 * any open swipe.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.bbs.FavoriteArticle;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.ActivityMyBBSList;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.view.UserInfoLayout;

import java.util.List;

/**
 * 影评收藏
 */
public class AdapterFavoriteBBS extends AdapterBase<FavoriteArticle> implements View.OnClickListener {
    /**
     * Receives share and remove requests and reports or closes the swipe state. onClick calls it
     * without a null check, so the constructor argument must not be null.
     */
    private ActivityMyBBSList.ISwipeListener swipeListener;

    public AdapterFavoriteBBS(Context context, ActivityMyBBSList.ISwipeListener swipeListener) {
        super(context);
        this.swipeListener = swipeListener;
    }

    /**
     * Android requires getItemViewType to return values from 0 to 3 here. getView and
     * createItemView handle 1, 2 and 3 explicitly and treat any other value as a single-image row.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The same type selects both the layout that createItemView inflates and the holder class
        // that getView casts the tag to. The list only recycles a row into a position of the same
        // type, so the cast matches.
        BbsArticle article = getItem(position).getArticle();
        return ArticleType.getArticleType(article);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        BbsArticle article = getItem(position).getArticle();
        Author author = article.getAuthor();
        List<BbsImage> images = article.getImages();
        // Looked up on every call and used only for video and single-image posters. Audio rows
        // load the author's head image instead.
        ImageSize imageSize = BBSHelper.getBBSPosterSize(mContext);

        if (convertView == null) {
            convertView = createItemView(viewType);
        }

        // Audio rows show the author's head image in the poster slot, and only when the article
        // has an author.
        if (viewType == 3) { // 音频
            HolderAudio holder = (HolderAudio) convertView.getTag();
            if (author != null) {
                loadImage(holder.posterView, author.getHead());
            }
        } else if (viewType == 1) { // 多图
            HolderImages holder = (HolderImages) convertView.getTag();
            // The strip's adapter is created on the first bind of this row view and kept on later
            // binds; setData replaces its images every time.
            AdapterBBSImage adapter = (AdapterBBSImage) holder.imagesView.getAdapter();
            if (adapter == null) {
                adapter = new AdapterBBSImage(mContext, article);
                holder.imagesView.setAdapter(adapter);
            }
            adapter.setData(BBSHelper.getImages(images));
        } else if (viewType == 2) { // 视频
            HolderVideo holder = (HolderVideo) convertView.getTag();
            // Video rows clear the poster when the article has no path, so a recycled row does not
            // keep the previous article's image.
            String posterPath = BBSHelper.getPosterPath(images);
            if (!TextUtil.isEmpty(posterPath)) {
                loadImage(holder.posterView, posterPath, imageSize.width, imageSize.height);
            } else {
                holder.posterView.setImageDrawable(null);
            }
        } else {
            HolderImage holder = (HolderImage) convertView.getTag();
            String posterPath = BBSHelper.getPosterPath(images);
            // Single-image rows hide the poster view when there is no path and make it visible
            // again otherwise, which matters for a reused row that was hidden earlier.
            if (TextUtil.isEmpty(posterPath)) {
                holder.posterView.setVisibility(View.GONE);
            } else {
                holder.posterView.setVisibility(View.VISIBLE);
                loadImage(holder.posterView, posterPath, imageSize.width, imageSize.height);
            }
        }

        // Every holder extends HolderBase, so the title and author block is bound the same way for
        // all four types.
        HolderBase baseHolder = (HolderBase) convertView.getTag();
        bindArticle(baseHolder, article);

        // The delete and share views belong to the swipe container, not the type layout. The
        // position tags are rewritten on every bind because a recycled row moves to a new
        // position.
        View deleteView = convertView.findViewById(R.id.tv_delete);
        View shareView = convertView.findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        convertView.setOnClickListener(this);
        convertView.setTag(R.id.position, position);
        deleteView.setTag(R.id.position, position);
        shareView.setTag(R.id.position, position);

        return convertView;
    }

    /**
     * The article title goes into contentView, and UserInfoLayout fills the author block from the
     * whole article.
     */
    private void bindArticle(HolderBase holder, BbsArticle article) {
        // content
        holder.contentView.setText(article.getTitle());
        holder.userInfoLayout.bindData(article);
    }

    /**
     * The type-specific layout is inserted at index 0 of the swipe container, as wide as the list,
     * ahead of the swipe actions. The holder is tagged on the outer container that getView returns.
     */
    private View createItemView(int viewType) {
        // The inflated root is cast to LinearLayout, so the swipe layout's root must be one for
        // the index-0 insert below to work.
        LinearLayout swipeLayout = (LinearLayout) ViewUtil.inflate(mContext, R.layout.adapter_swipe_bbs);

        View screenLayout;
        HolderBase holder;
        if (viewType == 3) {
            screenLayout = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_audio);
            holder = new HolderAudio(screenLayout);
        } else if (viewType == 1) {
            screenLayout = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_images);
            holder = new HolderImages(screenLayout);
        } else if (viewType == 2) {
            screenLayout = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_video);
            holder = new HolderVideo(screenLayout);
        } else {
            screenLayout = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_image);
            holder = new HolderImage(screenLayout);
        }
        swipeLayout.addView(screenLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        swipeLayout.setTag(holder);
        View swipeView = swipeLayout.findViewById(R.id.lay_swipe);
        // The revealed action area is set to dp160 wide and the delete action inside it to dp100.
        swipeView.getLayoutParams().width = dimen2px(com.brivezo.core.R.dimen.dp160);
        // 侧滑删除按钮
        TextView deleteView = (TextView) swipeLayout.findViewById(R.id.tv_delete);
        // Here the delete action removes a favorite, so it is relabeled "取消收藏" and given the
        // favorite color.
        deleteView.setText("取消收藏");
        deleteView.getLayoutParams().width = dimen2px(com.brivezo.core.R.dimen.dp100);
        deleteView.setBackgroundColor(getColor(R.color.comment_favorite));
        return swipeLayout;
    }

    @Override
    public void onClick(View v) {
        // Every view that gets this listener in getView also gets the position tag that this cast
        // unboxes.
        int position = (Integer) v.getTag(R.id.position);
        FavoriteArticle favorite = getItem(position);
        BbsArticle article = favorite.getArticle();
        switch (v.getId()) {
            case R.id.tv_share:
                swipeListener.share(article);
                break;
            case R.id.tv_delete:
                swipeListener.removeAttention(favorite, position);
                break;
            // A tap on the row itself opens the article only while no swipe is open. An article
            // that has a tip shows the tip in a dialog instead of opening.
            default:
                if (!swipeListener.isOpen()) {
                    if (TextUtil.isEmpty(article.getTip())) {
                        ActivityCtrl.gotoBBSDetail(mContext, article);
                    } else {
                        MovieDialog.showDialog(mContext, article.getTip(), "确认", null);
                    }
                }
                break;
        }
        // Runs after every click. A first tap on a row while a swipe is open therefore only closes
        // the swipe, and a second tap opens the article.
        if (swipeListener.isOpen()) {
            swipeListener.hide();
        }
    }

    /**
     * The fields are package-private so the ButterKnife binders in this package can assign them.
     * Each subclass adds the media views its own layout contains.
     */
    static class HolderBase {
        @Bind(R.id.tv_content)
        TextView contentView;

        @Bind(R.id.lay_user_info)
        UserInfoLayout userInfoLayout;

        HolderBase(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for single-image rows and any unhandled type; getView hides posterView when the article
     * has no poster path.
     */
    static class HolderImage extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView posterView;

        HolderImage(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for audio rows; the poster slot shows the author's head image.
     */
    static class HolderAudio extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView posterView;

        HolderAudio(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for video rows, with a poster view and a separate play image view.
     */
    static class HolderVideo extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView posterView;

        @Bind(R.id.iv_play)
        ImageView playView;

        HolderVideo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for multi-image rows; getView creates the strip's adapter on the first bind.
     */
    static class HolderImages extends HolderBase {
        @Bind(R.id.hrv_images)
        HorizontalRecyclerView imagesView;

        HolderImages(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
