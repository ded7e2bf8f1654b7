/*
 * Turns BBS articles into four kinds of list rows: audio, multi-image, video and single image.
 * getItemViewType asks ArticleType for each article's type. createView inflates the matching
 * layout and stores a holder as the view tag, and getView then casts that tag back to fill the
 * type-specific views before bindArticle fills the shared ones. The adapter is also the click
 * listener for every row: the row's position travels in a keyed tag so onClick can look up the
 * article and open its detail page.
 */
package com.brivezo.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

import java.util.List;

/**
 * BBS 列表数据适配器
 */
public class OtherBBSListAdapter extends AdapterBase<BbsArticle> implements View.OnClickListener{

    public OtherBBSListAdapter(Context context) {
        super(context);
    }

    /**
     * Android requires getItemViewType to return 0 to this count minus one, so ArticleType values
     * must stay within 0..4 or list recycling breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the article, so a given article always maps to the same layout
        // and holder class.
        BbsArticle article = getItem(position);
        return ArticleType.getArticleType(article);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once and used both to create a missing view and to choose the holder cast, so
        // the two cannot disagree.
        int type = getItemViewType(position);

        BbsArticle article = getItem(position);
        // author may be null; only the audio branch reads it, and it checks first.
        Author author = article.getAuthor();
        List<BbsImage> images = article.getImages();

        View view = convertView;

        // A recycled view is only offered for the same view type, so the tag casts below match the
        // holder createView made for this type.
        if(view == null) {
            view = createView(type);
        }

        // Read on every bind, but used only by the video and single-image branches to size the
        // loaded poster.
        ImageSize posterSize = BBSHelper.getBBSPosterSize(mContext);

        // 3: 音频, 1: 多图, 2: 视频, 其他: 单图
        if( type == 3) {
            // The audio row's poster shows the author's head image, not an article image; when
            // there is no author the poster is not touched.
            HolderAudio audioHolder = (HolderAudio)view.getTag();

            if(author != null) {
                loadImage(audioHolder.poster, author.getHead());
            }


        } else if(type == 1) {
            HolderImages imagesHolder = (HolderImages)view.getTag();

            // The image adapter is created once per row view and kept on its recycler; later binds
            // only swap in this article's image list.
            BBSImageAdapter adapter = (BBSImageAdapter)imagesHolder.images.getAdapter();
            if(adapter == null) {
                adapter = new BBSImageAdapter(mContext, article);
                imagesHolder.images.setAdapter(adapter);
            }

            // Runs on every bind, including the first, so the strip always shows this article's
            // images.
            adapter.setData(BBSHelper.getImages(images));
        } else if(type == 2) {
            HolderVideo videoHolder = (HolderVideo)view.getTag();

            // The video row takes its poster from the article's images through the same
            // getPosterPath call the single-image row uses.
            String videoUrl = BBSHelper.getPosterPath(images);

            if(!TextUtil.isEmpty(videoUrl) ){
                loadImage(videoHolder.poster, videoUrl, posterSize.width, posterSize.height);
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous video's
                // poster when this article has none.
                videoHolder.poster.setImageDrawable(null);
            }

        } else {
            // Reached for types 0 and 4 and any other value, matching createView's fallback
            // layout.
            HolderImage imageHolder = (HolderImage)view.getTag();

            String imagePath = BBSHelper.getPosterPath(images);

            // A post without an image path hides the poster. The else branch sets it VISIBLE again
            // because a recycled row may have been hidden earlier.
            if(TextUtil.isEmpty(imagePath)) {
                imageHolder.poster.setVisibility(View.GONE);
            } else {
                imageHolder.poster.setVisibility(View.VISIBLE);
                loadImage(imageHolder.poster, imagePath, posterSize.width, posterSize.height);
            }
        }

        // Shared fields are bound through HolderBase, which every holder type extends.
        bindArticle((HolderBase)view.getTag(), getItem(position));

        // One listener instance serves every row; it tells rows apart only by the position tag set
        // next.
        view.setOnClickListener(this);
        // The position goes under its own key because the plain tag holds the holder. It is set on
        // every bind because a recycled row shows a different position.
        view.setTag(R.id.position, position);

        return view;
    }

    /**
     * Fills the text of the shared views that every layout carries; the replay and support icons
     * are bound but left unchanged here.
     */
    private void bindArticle(HolderBase holder, BbsArticle article) {
        holder.createTime.setText(article.getPublishTime());

        // The empty string turns the count into text. setText with an int would be read as a
        // string resource id.
        holder.replayCount.setText(article.getReplyNum() + "");
        holder.supportCount.setText(article.getUpNum() + "");
        // The row's main text is the article's title.
        holder.content.setText(article.getTitle());

    }

    /**
     * Inflates the layout for the type and stores its holder as the view tag. Type 3 is audio, 1
     * is multi-image, 2 is video, and any other value is single image.
     */
    private View createView(int type) {
        View view = null;

        HolderBase holder;
        // This branch order must match the one in getView; adding a type means changing both
        // methods and getViewTypeCount.
        if( type == 3) {
            view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_audio);
            holder = new HolderAudio(view);
        } else if(type == 1){
            view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_images);
            holder = new HolderImages(view);
        } else if(type == 2) {
            view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_video);
            holder = new HolderVideo(view);
        } else {
            view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_image);
            holder = new HolderImage(view);
        }

        // The holder goes in the plain tag, and getView later adds the position under
        // R.id.position, so neither overwrites the other.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClick(View v) {
        // getView sets this tag on every row it returns, so the unboxing meets a stored position.
        int position = (int)v.getTag(R.id.position);

        // Reads the adapter's current data, so the article opened is whichever one is now at that
        // position.
        BbsArticle article = getItem(position);

        //查看详细
        ActivityCtrl.gotoBBSDetail(mContext, article);
    }

    /**
     * Views shared by all four layouts. Each layout must contain these ids.
     */
    static class HolderBase {
        /**
         * Each field is filled by the matching binder when the holder is constructed.
         */
        @Bind(R.id.tv_create_time)
        TextView createTime;

        @Bind(R.id.iv_replay)
        ImageView replay;

        @Bind(R.id.tv_replay_count)
        TextView replayCount;

        @Bind(R.id.iv_support)
        ImageView support;

        @Bind(R.id.tv_support_count)
        TextView supportCount;

        @Bind(R.id.tv_content)
        TextView content;

        /**
         * Binding in the constructor means a holder is ready as soon as createView makes it.
         */
        HolderBase(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the single-image layout, which is also the fallback for unknown types; getView
     * hides its poster when a post has no image path.
     */
    static class HolderImage extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView poster;

        HolderImage(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the horizontal recycler whose adapter getView creates on the first bind and reuses
     * afterwards.
     */
    static class HolderImages extends HolderBase {
        @Bind(R.id.hrv_images)
        HorizontalRecyclerView images;

        HolderImages(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The audio poster is a CircleImageView, so iv_poster in the audio layout must be that widget.
     */
    static class HolderAudio extends HolderBase {
        @Bind(R.id.iv_poster)
        CircleImageView poster;

        @Bind(R.id.iv_play)
        ImageView play;

        HolderAudio(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the video layout; getView loads or clears poster on each bind and never changes
     * play.
     */
    static class HolderVideo extends HolderBase {
        @Bind(R.id.iv_poster)
        ImageView poster;

        @Bind(R.id.iv_play)
        ImageView play;

        HolderVideo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
