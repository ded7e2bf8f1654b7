/*
 * Shows one cinema's article section as a single list row holding a count label plus one inflated
 * child view per article. setArticle stores the articles and their total count and requests a
 * redraw. getView then runs bindHeader, which clears and rebuilds all article views on every call.
 * createArticleView picks a layout and holder by article type and wires a tap to open the article
 * detail. The more button opens the article list for the cinema given to the constructor.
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
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.ui.sns.view.UserInfoLayout;

import java.util.List;

/**
 * 影院详情界面影院圈适配器.
 * 只有一个item, 里面带有这个影院的帖子。
 */
public class AdapterCinemaDetail extends AdapterBase<String>
        implements View.OnClickListener{
    /**
     * Null until setArticle runs; while it is null or empty the whole section is hidden.
     */
    private List<BbsArticle> articles;
    private ViewHolder holder;
    /** 影院对应的帖子的数量 */
    private int articleCount = 0;
    /**
     * Passed to the article list screen when the more button is tapped.
     */
    private Cinema cinema;

    public AdapterCinemaDetail(Context context, Cinema cinema) {
        super(context);
        this.cinema = cinema;
    }

    @Override
    public int getCount() {
        // Always one row whatever data the base adapter holds; all articles live inside that row.
        return 1;
    }

    /**
     * True until setArticle supplies a list that CollectionUtil.isEmpty does not treat as empty.
     */
    public boolean isEmptyEliteArticle() {
        return CollectionUtil.isEmpty(articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The single row is inflated once and afterwards reused through the holder in its tag.
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_cinema_detail);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindHeader(holder);

        return convertView;
    }

    /** 绑定头部信息 */
    private void bindHeader(ViewHolder holder) {
        // 加载影院圈列表
        if (!CollectionUtil.isEmpty(articles)) {
            // Article views are recreated on every bind, so existing children are removed first to
            // avoid showing them twice.
            holder.listLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.removeAllViews();

            for(BbsArticle item : articles) {
                holder.contentLayout.addView(createArticleView(item));
            }
        } else {
            // With no articles the section is hidden, but the count label is still set below; e.g.
            // a count of 12 renders as " (12)".
            holder.listLayout.setVisibility(View.GONE);
        }
        // 设置影院圈数量
        holder.countText.setText(String.valueOf(" (" + articleCount + ")"));
    }

    /**
     * Inflates a fresh view for one article on each call. articleType 3 uses the audio layout, 1
     * the image set, 2 the video layout, and any other value the single-image layout. Every branch
     * then shares bindArticle, the tag and the click handler.
     */
    private View createArticleView(BbsArticle item) {
        // 帖子类型
        int articleType = ArticleType.getArticleType(item);
        // 发帖人信息
        Author author = item.getAuthor();
        List<BbsImage> photoList = item.getImages();

        View itemView;
        HolderBase holder;

        // 获取封面图大小
        ImageSize posterSize = BBSHelper.getBBSPosterSize(mContext);

        if (articleType == 3) { // 音频
            itemView = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_audio);
            HolderAudio audioHolder = new HolderAudio(itemView);
            holder = audioHolder;

            // 设置头像
            if (null != author) {
                // Only the author's head image is loaded; with no author the avatar stays as
                // inflated.
                loadImage(audioHolder.avatar, author.getHead());
            }

        } else if ( articleType == 1) { // 图集
            itemView = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_images);
            HolderImages imagesHolder = new HolderImages(itemView);
            holder = imagesHolder;
            // 获取图片列表
            AdapterBBSImage adapterBBSImage = (AdapterBBSImage) imagesHolder.imageList.getAdapter();
            if(null == adapterBBSImage) {
                adapterBBSImage = new AdapterBBSImage(mContext, item);
                imagesHolder.imageList.setAdapter(adapterBBSImage);
            }
            // BBSHelper.getImages converts the article's image list before it is handed to the
            // adapter.
            adapterBBSImage.setData(BBSHelper.getImages(photoList));

        } else if ( articleType == 2) { // 视频
            itemView = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_video);
            HolderVideo videoHolder = new HolderVideo(itemView);
            holder = videoHolder;
            // The poster path is taken from the image list; when it is empty the video poster
            // stays as inflated rather than being hidden.
            String photoUrl = BBSHelper.getPosterPath(photoList);
            // 视频封面图
            if (!TextUtil.isEmpty(photoUrl)) {
                loadImage(videoHolder.poster, photoUrl, posterSize.width, posterSize.height);
            }

        } else {                                    // 其他类型的帖子
            itemView = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_image);
            HolderImage ordinaryHolder = new HolderImage(itemView);
            holder = ordinaryHolder;
            String photoUrl = BBSHelper.getPosterPath(photoList);
            // 设置帖子封面图
            if (TextUtil.isEmpty(photoUrl)) {
                // Unlike the video case, an article with no poster path hides the image view.
                ordinaryHolder.poster.setVisibility(View.GONE);
            } else {
                ordinaryHolder.poster.setVisibility(View.VISIBLE);
                loadImage(ordinaryHolder.poster, photoUrl, posterSize.width, posterSize.height);
            }
        }


        // 绑定帖子基本信息
        bindArticle(holder, item);
        // articleClickListener reads this tag back as the BbsArticle to open.
        itemView.setTag(item);
        itemView.setOnClickListener(articleClickListener);

        return itemView;
    }

    /** 绑定帖子基本信息, 标题、作者等等*/
    private void bindArticle(HolderBase holder, BbsArticle item) {
        // 发帖人信息
        holder.userInfo.bindData(item);
        // 设置内容
        holder.content.setText(item.getTitle());
    }

    /** 设置影院的帖子 */
    public void setArticle(List<BbsArticle> articles, int count) {
        // The count is kept apart from the list size, so the label can show a total larger than
        // the number of articles drawn.
        this.articles = articles;
        this.articleCount = count;

        notifyDataSetChanged();
    }

    /**
     * Shared by every article view; it opens the detail screen for the article stored in the
     * tapped view's tag.
     */
    private View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BbsArticle data = (BbsArticle) v.getTag();
            ActivityCtrl.gotoBBSDetail(mContext, data);
        }
    };

    /**
     * Also stores the holder in the field and makes the adapter the more button's click handler.
     */
    private ViewHolder createHolder(View itemView) {
        holder = new ViewHolder(itemView);
        holder.moreButton.setOnClickListener(this);
        holder.moreButton.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onClick(View v) {
        // Only the more button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.shit_more:
                ActivityCtrl.gotoBBSList(mContext, cinema);
                break;
        }
    }



    static class ViewHolder{
        @Bind(R.id.lay_shit)
        LinearLayout listLayout;
        @Bind(R.id.lay_shit_content)
        LinearLayout contentLayout;
        @Bind(R.id.tv_shit_count)
        TextView countText;
        @Bind(R.id.shit_more)
        TextView moreButton;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Views shared by every article layout; the type-specific holders below extend it.
     */
    static class HolderBase{
        @Bind(R.id.tv_content)
        TextView content;
        @Bind(R.id.lay_user_info)
        UserInfoLayout userInfo;

        HolderBase(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /** 带有图片集合 */
    static class HolderImages extends HolderBase{
        @Bind(R.id.hrv_images)
        HorizontalRecyclerView imageList;

        HolderImages(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /** 带有封面图的 */
    static class HolderImage extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView poster;

        HolderImage(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /** 带有视频的 */
    static class HolderVideo extends HolderBase{
        @Bind(R.id.iv_poster)
        ImageView poster;
        @Bind(R.id.iv_play)
        ImageView playButton;

        HolderVideo(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /** 带有音频的 */
    static class HolderAudio extends HolderBase{
        /**
         * Uses the same iv_poster id as the other holders, but here the view is a circular avatar.
         */
        @Bind(R.id.iv_poster)
        CircleImageView avatar;
        @Bind(R.id.iv_play)
        ImageView playButton;

        HolderAudio(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
