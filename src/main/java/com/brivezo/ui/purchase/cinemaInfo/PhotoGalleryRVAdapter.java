/*
 * Shows at most three photos in one fixed-size row for the cinema header's photo strip. The
 * constructor computes the row width and height from the screen width, PhotoHolder applies them to
 * each row container, and getGalleryHeight lets the header size its list to match. Each photo view
 * gets position and gallery tags plus the listener from setClickPhotoListener, which the header
 * reads on tap.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.ViewUtil;

/**
 * 显示剧照的适配器
 */
public class PhotoGalleryRVAdapter extends AdapterRecyclerBase<PhotoGallery>{

    /** 剧照栏显示宽度 */
    private int galleryWidth = 640;
    /** 剧照栏显示高度 */
    private int galleryHeight = 70;

    private View.OnClickListener clickPhotoListener;

    public PhotoGalleryRVAdapter(Context context) {
        super(context);
        int margin = dimen2px(R.dimen.dp60);
        // Example: a 1080px screen with dp60 at 180px gives a width of 1080 - 90 = 990.
        galleryWidth = Configurators.getScreenWidth(context) - margin / 2;
        // Continuing the example, (990 - 180) / 3 * 14 / 18 = 270 * 14 / 18 = 210; each step is
        // integer division, so remainders are dropped.
        galleryHeight = (galleryWidth - margin) / 3 * 14 / 18;
    }


    public void setClickPhotoListener(View.OnClickListener clickPhotoListener) {
        this.clickPhotoListener = clickPhotoListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoGallery item, int position) {
        PhotoHolder h = (PhotoHolder) holder;

        // Ignores position and always reads items 0 to 2, which works because getItemCount limits
        // the list to one row. A slot whose item is null is made INVISIBLE, so the other slots
        // keep their places.
        for (int i = 0; i < 3; i++) {
            PhotoGallery gallery = getItem(i);
            if(null != gallery) {
                h.photoViews[i].setVisibility(View.VISIBLE);
                h.photoViews[i].setTag(com.brivezo.android.R.id.position, Integer.valueOf(i));
                h.photoViews[i].setTag(R.id.first, gallery);
                h.photoViews[i].setOnClickListener(clickPhotoListener);
                loadImage(h.photoViews[i], gallery.getImageSmall());
            }else{
                h.photoViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_movie_photos);
        return new PhotoHolder(v);
    }


    public int getGalleryHeight() {
        return galleryHeight;
    }


    /**
     * Collapses any non-empty list to a single row, so photos after the third are never shown
     * here.
     */
    @Override
    public int getItemCount() {
        // 有剧照时只显示一行
        return super.getItemCount() > 0 ? 1 : 0;
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView[] photoViews = new ImageView[3];

        PhotoHolder(View itemView) {
            super(itemView);
            photoViews[0] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_0);
            photoViews[1] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_1);
            photoViews[2] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_2);
            // Sizes the row container to the values computed in the constructor, so the row
            // matches the height the header gave the list.
            itemView.findViewById(com.brivezo.android.R.id.lay).getLayoutParams().width = galleryWidth;
            itemView.findViewById(com.brivezo.android.R.id.lay).getLayoutParams().height = galleryHeight;
        }
    }
}
