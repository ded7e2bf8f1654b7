/*
 * Shows forum replies as swipeable list rows, using four layouts chosen by the replied article's
 * type code. getView reuses a row or builds one through createItemView, which wraps the type's
 * layout in a swipe container and keeps the holder as the container's tag. It then loads the
 * type's media, fills the shared text through bindItem, and stores the position on the row and on
 * its share and delete buttons. onClick reads that position back and hands delete, share and row
 * taps to the swipe listener. The listener's open state decides whether a row tap opens the
 * article or only leads to hide.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.brivezo.model.bbs.ReplyArticle;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.ActivityMyBBSList;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

import java.util.List;

public class AdapterReplayBBS extends AdapterBase<ReplyArticle> implements
        View.OnClickListener {

    /**
     * Receives delete and share requests and reports and hides the open swipe state. onClick calls
     * it on every tap, so it must not be null.
     */
    private ActivityMyBBSList.ISwipeListener swipeListener;

    public AdapterReplayBBS(Context context, ActivityMyBBSList.ISwipeListener swipeListener) {
        super(context);

        this.swipeListener = swipeListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every code getItemViewType returns: the list keeps one recycle pool per type
        // and expects codes from 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The type code picks both the layout and the holder class: 1 images, 2 video, 3 audio,
        // and any other code the single-image layout. Recycled rows come only from the same type,
        // so the holder casts in getView match.
        return ArticleType.getArticleType(getItem(position).getArticle());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyArticle replyArticle = getItem(position);
        BbsArticle article = replyArticle.getArticle();
        Author author = article.getAuthor();
        List<BbsImage> images = article.getImages();

        int articleType = getItemViewType(position);

        // A new row is built only when there is nothing to recycle. A reused row already carries
        // this type's holder as its plain tag.
        if (null == convertView) {
            convertView = createItemView(articleType);
        }

        // Load data to view
        ImageSize videoSize = BBSHelper.getBBSPosterSize(mContext);
        // Audio rows show the author's head image in the circular poster. When the author is null
        // the poster is left as it is.
        if (articleType == 3) { // 音频
            HolderAudio holder = (HolderAudio) convertView.getTag();

            if (null != author) {
                loadImage(holder.ivPoster, author.getHead());
            }
        } else if (articleType == 1) { // 图片
            HolderImages holder = (HolderImages) convertView.getTag();

            // The image list adapter is made the first time this row view is bound and kept
            // afterwards. For each position only its data is replaced, with the images BBSHelper
            // picks from this article.
            AdapterBBSImage adapterBBSImage = (AdapterBBSImage) holder.hrvImages
                    .getAdapter();
            if (null == adapterBBSImage) {
                adapterBBSImage = new AdapterBBSImage(mContext, article);
                holder.hrvImages.setAdapter(adapterBBSImage);
            }
            adapterBBSImage.setData(BBSHelper.getImages(images));
        } else if (articleType == 2) { // 视频
            HolderVideo holder = (HolderVideo) convertView.getTag();

            String imagePath = BBSHelper.getPosterPath(images);
            // The poster is cleared when there is no poster path.
            if (!TextUtil.isEmpty(imagePath)) {
                loadImage(holder.ivPoster, imagePath, videoSize.width,
                        videoSize.height);
            } else {
                holder.ivPoster.setImageDrawable(null);
            }
        } else {
            HolderImage holder = (HolderImage) convertView.getTag();

            // Other types hide the poster entirely when there is no poster path. They make it
            // visible again when a recycled row gets an article that has one.
            String imagePath = BBSHelper.getPosterPath(images);
            if (TextUtil.isEmpty(imagePath)) {
                holder.ivPoster.setVisibility(View.GONE);
            } else {
                holder.ivPoster.setVisibility(View.VISIBLE);
                loadImage(holder.ivPoster, imagePath, videoSize.width,
                        videoSize.height);
            }
        }

        // Every holder class extends HolderBase, so the shared reply, time and title fields are
        // filled here whatever the type.
        bindItem((HolderBase) convertView.getTag(), replyArticle);

        // The buttons are looked up on each call and given this adapter as click listener, so one
        // onClick serves the row, share and delete.
        View ivShare = convertView.findViewById(R.id.tv_share);
        View ivDelete = convertView.findViewById(R.id.tv_delete);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        convertView.setOnClickListener(this);

        // The position goes under the R.id.position key, which leaves the plain holder tag intact.
        // It is rewritten on every bind because a recycled row moves to a new position, and
        // onClick reads it back from whichever of the three views was tapped.
        convertView.setTag(R.id.position, position);
        ivDelete.setTag(R.id.position, position);
        ivShare.setTag(R.id.position, position);

        return convertView;
    }

    /**
     * Sets the reply date and the article title, then the reply text with its fixed prefix
     * coloured.
     */
    private void bindItem(HolderBase holder, ReplyArticle replayArticle) {
        BbsArticle article = replayArticle.getArticle();

        holder.tvCreateTime.setText(replayArticle.getCreateTime());
        holder.tvContent.setText(article.getTitle());

        String myReplayPrefix = "我的回复：";
        String myReplyContent = replayArticle.getContent();
        SpannableStringBuilder strReplayBuilder = new SpannableStringBuilder(
                myReplayPrefix + myReplyContent);
        // The colour covers only the prefix, which is five characters long. The span therefore
        // runs from 0 to 5, and the reply text starting at index 5 keeps the default colour.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        strReplayBuilder.setSpan(
                new ForegroundColorSpan(getColor(R.color.app_green_title)), 0,
                myReplayPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvReplay.setText(strReplayBuilder);
    }

    /**
     * Builds a row for one type code: the shared swipe container from adapter_swipe_bbs, with the
     * type's own layout inserted as its first child.
     */
    private View createItemView(int type) {
        LinearLayout container = (LinearLayout) ViewUtil.inflate(mContext,
                R.layout.adapter_swipe_bbs);
        View view;
        HolderBase holder;

        if (type == 3) { // 音频
            view = ViewUtil.inflate(mContext,
                    R.layout.adapter_replay_bbs_type_audio);
            holder = new HolderAudio(view);
        } else if (type == 1) { // 图片
            view = ViewUtil.inflate(mContext,
                    R.layout.adapter_replay_bbs_type_images);
            holder = new HolderImages(view);
        } else if (type == 2) { // 视频
            view = ViewUtil.inflate(mContext,
                    R.layout.adapter_replay_bbs_type_video);
            holder = new HolderVideo(view);
        } else {
            view = ViewUtil.inflate(mContext,
                    R.layout.adapter_replay_bbs_type_image);
            holder = new HolderImage(view);
        }

        // As wide as the list: the share and delete buttons then lie past its right edge.
        container.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The holder is tagged on the container, not on the inner layout, because getView reads
        // the tag from the view it returns and later gets back as convertView.
        container.setTag(holder);

        return container;
    }

    @Override
    public void onClick(View v) {
        // Works the same for the row, share and delete views, because getView tagged all three
        // with the same position.
        int position = (Integer) v.getTag(R.id.position);

        ReplyArticle replayArticle = getItem(position);
        BbsArticle article = replayArticle.getArticle();

        switch (v.getId()) {
        case R.id.tv_delete:
            swipeListener.deleteReply(replayArticle, position);
            break;
        case R.id.tv_share:
            swipeListener.share(article);
            break;
        default:
            // A row tap while a swipe row is open does not navigate; the check below then calls
            // hide. With nothing open, an article that has a tip shows that tip in a dialog with a
            // confirm button instead of opening its detail page.
            if (!swipeListener.isOpen()) {
                if (TextUtil.isEmpty(article.getTip())
                        ) {
                    ActivityCtrl.gotoBBSDetail(mContext, article);
                } else {
                    MovieDialog.showDialog(mContext, article.getTip(), "确认",
                            null);
                }
            }
            break;
        }

        // Runs after every branch, so delete and share taps also call hide when a swipe row is
        // open.
        if(swipeListener.isOpen()){
            swipeListener.hide();
        }
    }

    // ////////////////////////////////////////////////////
    // Video
    // ////////////////////////////////////////////////////
    static class HolderVideo extends HolderBase {

        @Bind(R.id.iv_poster)
        ImageView ivPoster;

        @Bind(R.id.iv_play)
        ImageView ivPlay;

        HolderVideo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    // ////////////////////////////////////////////////////
    // Images
    // ////////////////////////////////////////////////////
    static class HolderImages extends HolderBase {

        /**
         * Horizontal list whose adapter getView creates once per row view and then keeps.
         */
        @Bind(R.id.hrv_images)
        HorizontalRecyclerView hrvImages;

        HolderImages(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    // ////////////////////////////////////////////////////
    // 音频
    // ////////////////////////////////////////////////////
    static class HolderAudio extends HolderBase {

        /**
         * A circular image view, unlike the other holders' posters; getView loads the author's
         * head into it.
         */
        @Bind(R.id.iv_poster)
        CircleImageView ivPoster;

        @Bind(R.id.iv_play)
        ImageView ivPlay;

        HolderAudio(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    // ////////////////////////////////////////////////////
    // 图文，文字
    // ////////////////////////////////////////////////////
    static class HolderImage extends HolderBase {

        @Bind(R.id.iv_poster)
        ImageView ivPoster;

        HolderImage(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HolderBase {

        @Bind(R.id.tv_replay)
        TextView tvReplay;

        @Bind(R.id.tv_create_time)
        TextView tvCreateTime;
        @Bind(R.id.tv_content)
        TextView tvContent;

        /**
         * ButterKnife chooses the binder from the runtime class of this. When called from a
         * subclass constructor, it therefore already sets the subclass's own fields as well as
         * these three.
         */
        HolderBase(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
