/*
 * Shows up to three PhotoGallery images side by side in a single RecyclerView row. The constructor
 * sizes that row from the screen width, and PhotoHolder applies the size to its container.
 * onBindViewHolder fills the three image slots from the first three items of the data, hiding a
 * slot when its item is null. Each shown image carries its slot index and its PhotoGallery item as
 * tags, so the listener from setClickPhotoListener can tell which photo was tapped; it must be set
 * before binding to take effect.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.ViewUtil;

public class PhotoGalleryAdapter extends AdapterRecyclerBase<PhotoGallery> {

    private View.OnClickListener clickListener;
    private int galleryHeight = 70;
    private int galleryWidth = 640;

    public PhotoGalleryAdapter(Context context) {
        super(context);

        int interval = dimen2px(R.dimen.dp60);
        galleryWidth = Configurators.getScreenWidth(context) - interval / 2;
        // Integer arithmetic, divided by three before scaling by 14/18: if interval is 180 px on a
        // 1080 px screen, width is 1080 - 90 = 990 and height is (990 - 180) / 3 * 14 / 18 = 270 *
        // 14 / 18 = 210.
        galleryHeight = (galleryWidth - interval) / 3 * 14 / 18;
    }

    public void setClickPhotoListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoGallery item, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;

        for (int i = 0; i < 3; i++) {
            PhotoGallery data = getItem(i);

            if (data != null) {
                photoHolder.imageViews[i].setVisibility(View.VISIBLE);
                photoHolder.imageViews[i].setTag(com.brivezo.android.R.id.position, i);
                photoHolder.imageViews[i].setTag(R.id.first, data);
                photoHolder.imageViews[i].setOnClickListener(clickListener);
                loadImage(photoHolder.imageViews[i], data.getImageSmall(), 180, 465);
            } else {
                photoHolder.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_movie_photos);
        return new PhotoHolder(convertView);
    }

    public int getGalleryHeight() {
        return galleryHeight;
    }

    public int getGalleryWidth() {
        return galleryWidth;
    }

    @Override
    public int getItemCount() {
        // Any non-empty data set yields exactly one row, since that one row holds all the shown
        // photos.
        return super.getItemCount() > 0 ? 1 : 0;
    }

    class PhotoHolder extends RecyclerView.ViewHolder {

        private ImageView[] imageViews = new ImageView[3];

        public PhotoHolder(View itemView) {
            super(itemView);

            imageViews[0] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_0);
            imageViews[1] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_1);
            imageViews[2] = (ImageView) itemView.findViewById(com.brivezo.android.R.id.iv_2);

            itemView.findViewById(com.brivezo.android.R.id.lay).getLayoutParams().width = galleryWidth;
            itemView.findViewById(com.brivezo.android.R.id.lay).getLayoutParams().height = galleryHeight;
        }
    }
}
