/*
 * Shows a flat photo list as ListView rows of four thumbnails. getCount reports rows, and
 * bindPhotoRow maps each row's four slots to flat item indices. A tap passes the photo's flat
 * index to the registered OnPhotoClickListener. The cell size is computed once from screen width
 * and used both for the slot height and for the image load request.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

public class AdapterPhotoGallery extends AdapterBase<PhotoGallery> implements View.OnClickListener {
    private final int itemSize, itemSide;

    private OnPhotoClickListener photoClickListener;

    public AdapterPhotoGallery(Context context) {
        super(context);
        // For a 1080 px screen where dp2 is 6 px, (1080 - 90) / 4 gives 247 px after integer
        // division.
        itemSide = (Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp2) * 15) / 4;
        itemSize = itemSide;
    }

    // Each row shows four photos
    @Override
    public int getCount() {
        // For example, 9 photos give (9 + 3) / 4 = 3 rows, 8 give 2, and 0 give 0.
        return (super.getCount() + 3) / 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder h;
        if(v == null){
            v = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_photo_gallery);
            h = createHolder(v);
            v.setTag(h);
        } else {
            h = (ViewHolder) v.getTag();
        }

        bindPhotoRow(h, position);
        return v;
    }

    private void bindPhotoRow(ViewHolder holder, int groupIndex){
        for(int i=0;i<4;i++){
            // Row 2 maps its slots to items 8 through 11.
            int itemIndex = groupIndex * 4 + i;
            PhotoGallery photo = getItem(itemIndex);
            if(photo == null){
                // INVISIBLE, not GONE, keeps the slot's weight, so a short last row still has four
                // equal columns.
                holder.photoViews[i].setVisibility(View.INVISIBLE);
            } else {
                holder.photoViews[i].setVisibility(View.VISIBLE);
                loadImage(holder.photoViews[i], photo.getImageSmall(), itemSize, itemSide);
                // The flat index, not the row, is stored so onClick can report which photo was
                // tapped.
                holder.photoViews[i].setTag(R.id.first, itemIndex);
                holder.photoViews[i].setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, taps are ignored.
        if(photoClickListener != null){
            int index = (Integer) v.getTag(R.id.first);
            photoClickListener.onPhotoClick(index);
        }
    }

    private ViewHolder createHolder(View v){
        ViewHolder holder = new ViewHolder();
        for(int i=0;i<4;i++){
            // Slot views are looked up by the resource names iv_photo0 to iv_photo3 in the app
            // package.
            holder.photoViews[i] = (ImageView) v.findViewById(mContext.getResources()
                    .getIdentifier("iv_photo" + i, "id", mContext.getPackageName()));
            // Zero width with weight 1 splits the row width evenly among the four slots.
            holder.photoViews[i].setLayoutParams(new LinearLayout.LayoutParams(0, itemSide, 1.f));
        }
        return holder;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener){
        this.photoClickListener = photoClickListener;
    }

    static class ViewHolder{
        private ImageView[] photoViews = new ImageView[4];
    }

    public interface OnPhotoClickListener{
        public void onPhotoClick(int index);
    }
}
