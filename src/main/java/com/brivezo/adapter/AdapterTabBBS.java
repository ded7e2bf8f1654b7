/*
 * Shows a list of BbsArticle posts, using one of four row layouts chosen by ArticleType: audio,
 * multi-image, video or single image. getView picks the type and inflates a new row with its
 * holder only when no view is recycled. It then fills the type-specific part and finally the
 * shared user-info and title fields through bindItem. Every row uses the adapter itself as click
 * listener. The row's position is stored as a tag, so onClick can look the article up again.
 */
package com.brivezo.adapter;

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
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.ui.sns.view.UserInfoLayout;

import java.util.List;

public class AdapterTabBBS extends AdapterBase<BbsArticle> implements View.OnClickListener {

    public AdapterTabBBS(Context context){
        super(context);
    }

    /**
     * 四种类型：音频、多图、视频、单图
     */
    @Override
    public int getViewTypeCount() {
        // The list recycles views per type, so every value ArticleType returns must fall in 0..3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type key shared by createItemView and getView: 3 is audio, 1 is multi-image,
        // 2 is video, and any other value is single image.
        return ArticleType.getArticleType(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BbsArticle bbsArticle = getItem(position);
        Author author = bbsArticle.getAuthor();
        List<BbsImage> images = bbsArticle.getImages();
        ImageSize posterSize = BBSHelper.getBBSPosterSize(mContext);

        int type = getItemViewType(position);
        // A recycled convertView already carries the matching holder subclass in its plain tag,
        // because the list only hands back views of the same type.
        if (convertView == null) {
            convertView = createItemView(type);
        }
        if (type == 3) {
            HolderAudio holder = (HolderAudio) convertView.getTag();
            // The avatar is loaded only when the article has an author; otherwise the avatar image
            // is left untouched.
            if (author != null) {
                loadImage(holder.avatarView, author.getHead());
            }
        } else if (type == 1) {
            HolderImages holder = (HolderImages) convertView.getTag();
            // The nested image adapter is created once per row view, with the article the row
            // shows at that moment. Later reuses of the row only replace its image list through
            // setData.
            AdapterBBSImage adapter = (AdapterBBSImage) holder.recyclerImages.getAdapter();
            if (adapter == null) {
                adapter = new AdapterBBSImage(mContext, bbsArticle);
                holder.recyclerImages.setAdapter(adapter);
            }
            adapter.setData(BBSHelper.getImages(images));
        } else if (type == 2) {
            HolderVideo holder = (HolderVideo) convertView.getTag();
            String poster = BBSHelper.getPosterPath(images);
            // An empty poster path hides the poster with GONE, so the row collapses instead of
            // keeping a blank image slot.
            if (TextUtil.isEmpty(poster)) {
                holder.posterView.setVisibility(View.GONE);
            } else {
                holder.posterView.setVisibility(View.VISIBLE);
                loadImage(holder.posterView, poster, posterSize.width, posterSize.height);
            }
        } else {
            HolderImage holder = (HolderImage) convertView.getTag();
            String poster = BBSHelper.getPosterPath(images);
            if (TextUtil.isEmpty(poster)) {
                holder.posterView.setVisibility(View.GONE);
            } else {
                holder.posterView.setVisibility(View.VISIBLE);
                loadImage(holder.posterView, poster, posterSize.width, posterSize.height);
            }
        }
        // Every holder extends HolderBase, so the shared fields are bound the same way whatever
        // the type.
        bindItem((HolderBase)convertView.getTag(), bbsArticle);
        convertView.setOnClickListener(this);
        // for position
        convertView.setTag(R.id.position, position);
        return convertView;
    }

    /**
     * Fills the user-info block from the whole article and the content text from its title.
     */
    private void bindItem(HolderBase holder, BbsArticle bbsArticle) {
        holder.userInfoLayout.bindData(bbsArticle);
        holder.contentText.setText(bbsArticle.getTitle());
    }

    /**
     * Inflates the layout for a view type and attaches a holder built from it. Types outside 1..3
     * fall back to the single-image layout, matching the else branch in getView.
     */
    private View createItemView(int type) {
        View view;
        HolderBase holder;
        if (type == 3) {
            view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_audio);
            holder = new HolderAudio(view);
        } else if (type == 1) {
            view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_images);
            holder = new HolderImages(view);
        } else  if (type == 2){
            view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_video);
            holder = new HolderVideo(view);
        } else {
            view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_image);
            holder = new HolderImage(view);
        }
        // getView reads this holder back from the plain tag on each reuse.
        view.setTag(holder);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Sends the news-details tracking point before opening the detail screen.
        BuryPoint.sendPoint(mContext, "news-details", null, null);
        // Reads the position getView stored and uses it to fetch the clicked article.
        int position = (Integer) v.getTag(R.id.position);
        ActivityCtrl.gotoBBSDetail(mContext, getItem(position));
    }

    /**
     * Holds the views every row layout has. Subclasses add the views specific to one type, and
     * each constructor binds through ButterKnife.
     */
    static class HolderBase {

        @Bind(R.id.lay_user_info)
        UserInfoLayout userInfoLayout;
        @Bind(R.id.tv_content)
        TextView contentText;

        HolderBase(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class HolderImages extends HolderBase {

        @Bind(R.id.hrv_images)
        HorizontalRecyclerView recyclerImages;

        HolderImages(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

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

    static class HolderAudio extends HolderBase {

        @Bind(R.id.iv_poster)
        CircleImageView avatarView;
        @Bind(R.id.iv_play)
        ImageView playView;

        /**
         * iv_poster here is the author's avatar, bound as a CircleImageView rather than as a
         * poster.
         */
        HolderAudio(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HolderImage extends HolderBase {

        @Bind(R.id.iv_poster)
        ImageView posterView;

        HolderImage(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
