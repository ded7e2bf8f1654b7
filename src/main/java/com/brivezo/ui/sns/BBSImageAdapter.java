/*
 * Shows a post's image URLs in a RecyclerView, each loaded at the poster size BBSHelper computes
 * for the context. A tap on any image acts on the whole post: it opens the post's detail screen,
 * or shows the post's tip in a dialog when that tip is non-empty.
 */
package com.brivezo.ui.sns;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

/**
 * 贴吧帖子图片展示适配器
 */
public class BBSImageAdapter extends AdapterRecyclerBase<String> implements View.OnClickListener {

    private BbsArticle article;

    public BBSImageAdapter(Context context, BbsArticle article) {
        super(context);
        this.article = article;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, String imageUrl, int position) {
        // The cast holds because onCreateViewHolder creates only Holder instances.
        Holder photoHolder = (Holder) holder;

        ImageSize imageSize = BBSHelper.getBBSPosterSize(mContext);
        loadImage(photoHolder.ivPoster, imageUrl, imageSize.width, imageSize.height);
        photoHolder.ivPoster.setTag(R.id.position, position);
        photoHolder.ivPoster.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_photo);
        return new Holder(convertView);
    }

    @Override
    public void onClick(View v) {
        // Which image was tapped does not change the outcome; a non-empty tip takes priority over
        // opening the detail screen.
        if (TextUtil.isEmpty(article.getTip())) {
            ActivityCtrl.gotoBBSDetail(mContext, article);
        } else {
            MovieDialog.showDialog(mContext, article.getTip(), "确认", null);
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        private ImageView ivPoster;

        Holder(View itemView) {
            super(itemView);

            // The holder keeps the row's image view so each bind reuses it without searching the
            // row again.
            ivPoster = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
