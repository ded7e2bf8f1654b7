/*
 * Builds the cinema introduction header. It is a view inflated once in the constructor, holding an
 * expandable intro text, address and phone rows, a horizontal list of cinema features and a
 * one-row strip of photos. The constructor creates both adapters before bindViews, because binding
 * sizes the photo list from the photo adapter's height and attaches both adapters. setCinema,
 * setCinemaFeatures and setCinemaPhotos each store their value and call update, which redraws all
 * three sections from the current fields, so the cinema must be non-null before any setter runs.
 * Row taps arrive at onClick, and single photo taps go to the listener given by
 * setICinemaDetailListener.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.EllipsizeTextView;
import com.brivezo.widget.TitleButton;

import java.util.List;

/**
 * 影院简介Header View
 */
public class CinemaHeaderView implements View.OnClickListener {

    /**
     * Line limit of the collapsed intro, and also the value onExpandClickListener compares
     * maxLineCount against to decide which way to toggle.
     */
    private static final int COLLAPSED_LINE_COUNT = 3;

    private Cinema cinema;

    /**
     * Holds the views that bindViews finds once, so the update methods don't search the layout
     * again.
     */
    private static class ViewHolder {
        private LinearLayout introLayout;
        private EllipsizeTextView introText;
        private TitleButton arrowButton;
        private TextView tvCinemaAddress;
        private View addressLayout;
        private View phoneLayout;
        private TextView phoneText;
        private LinearLayout featuresLayout;
        private HorizontalRecyclerView featuresRecycler;
        private HorizontalRecyclerView photosRecycler;
        private LinearLayout photosLayout;
    }


    /**
     * Callback for a tap on one photo in the strip; position is the slot index 0 to 2 within the
     * single row, read from the view tag that PhotoGalleryRVAdapter sets.
     */
    public interface ICinemaDetailListener {
        void onClickPhoto(PhotoGallery photoGallery, int position);
    }

    private View mView;
    private ViewHolder holder;
    private Context context;

    // 精简文字最大显示行数
    private int maxLineCount = COLLAPSED_LINE_COUNT;

    private List<CinemaFeature> cinemaFeatures;
    private List<PhotoGallery> cinemaPhotos;

    private FeatureAdapter featureAdapter;
    private PhotoGalleryRVAdapter photoGalleryAdapter;
    private ICinemaDetailListener detailListener;
    /**
     * Square target size, 60dp converted to pixels, used for every feature icon load.
     */
    private final ImageSize imageSize;


    /**
     * 构造方法
     *
     * @param ctx    上下文环境
     * @param cinema 影院
     */
    public CinemaHeaderView(Context ctx, Cinema cinema) {
        this.context = ctx;
        this.cinema = cinema;
        photoGalleryAdapter = new PhotoGalleryRVAdapter(ctx);
        photoGalleryAdapter.setClickPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags are written by PhotoGalleryRVAdapter.onBindViewHolder on each visible
                // photo view: position holds the slot index as an Integer and first holds the
                // PhotoGallery, so the resource ids must stay the same as the ones used there.
                int index  = (Integer) v.getTag(R.id.position);
                PhotoGallery gallery = (PhotoGallery) v.getTag(com.brivezo.core.R.id.first);
                // Taps made before setICinemaDetailListener is called are dropped.
                if(null != detailListener) detailListener.onClickPhoto(gallery, index);
            }
        });

        featureAdapter = new FeatureAdapter(ctx);

        int size = ResourceUtil.dimen2px(ctx, com.brivezo.core.R.dimen.dp60);
        imageSize = new ImageSize(size, size);

        // The view is inflated but not filled; sections keep their layout defaults until a setter
        // calls update.
        mView = ViewUtil.inflate(ctx, R.layout.header_cinema_detail_layout);

        // Must come after the adapters are created, since bindViews reads
        // photoGalleryAdapter.getGalleryHeight() and attaches both adapters. onExpandClickListener
        // is a field initializer, so it is already set when bindViews hands it to the arrow
        // button.
        holder = bindViews(mView);
    }

    public View getView() {
        return mView;
    }

    /**
     * 设置影院信息对象
     *
     * @param cinema 影院信息
     */
    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
        update();
    }

    /**
     * 判断是否为空
     */
    public boolean isEmptyCinemaFeatures() {
        return CollectionUtil.isEmpty(cinemaFeatures);
    }

    /**
     * 设置影院特色对象
     *
     * @param features 特色对象
     */
    public void setCinemaFeatures(List<CinemaFeature> features) {
        this.cinemaFeatures = features;
        update();
    }

    public boolean isEmptyPhoto() {
        return CollectionUtil.isEmpty(cinemaPhotos);
    }

    /**
     * 设置影院图片对象
     *
     * @param photos 图片对象
     */
    public void setCinemaPhotos(List<PhotoGallery> photos) {
        this.cinemaPhotos = photos;
        update();
    }

    /**
     * Refreshes every section, not only the one whose data changed, so each setter also re-applies
     * the intro, phone and address text from the current cinema.
     */
    private void update() {
        updateIntro();
        updateFeatures();
        updatePhotos();
    }

    private void updateIntro() {

        // The intro block appears only for non-empty intro text; for null or empty text it is
        // GONE.
        if (!TextUtils.isEmpty(cinema.getCinemaIntro())) {
            holder.introLayout.setVisibility(View.VISIBLE);
            holder.introText.setText(cinema.getCinemaIntro());
            // The text itself toggles expansion, the same as the arrow button.
            holder.introText.setOnClickListener(onExpandClickListener);
        } else {
            holder.introLayout.setVisibility(View.GONE);
        }
        /* 有内容的情况下才显示文字 */
        if (!TextUtils.isEmpty(cinema.getCinemaIntro())) {
            holder.introLayout.setVisibility(View.VISIBLE);
            holder.introText.setText(cinema.getCinemaIntro());
        } else {
            holder.introLayout.setVisibility(View.GONE);
        }

        // Phone and address are set whether or not the intro is shown; an empty phone number is
        // handled when the row is tapped.
        holder.phoneText.setText(cinema.getCinemaTel());
        holder.tvCinemaAddress.setText(cinema.getCinemaAddress());

    }

    /** 更新特色列表 */
    private void updateFeatures() {
        // A null or empty list hides the whole features section, and the adapter keeps whatever
        // data it had before.
        if (!isEmptyCinemaFeatures()) {
            holder.featuresLayout.setVisibility(View.VISIBLE);
            featureAdapter.setData(cinemaFeatures);
        } else {
            holder.featuresLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 更新影院剧照列表
     */
    private void updatePhotos() {
        // Data goes to the adapter before the section is shown; a null or empty list hides the
        // section without clearing the adapter.
        if (!CollectionUtil.isEmpty(cinemaPhotos)) {
            photoGalleryAdapter.setData(cinemaPhotos);
            holder.photosLayout.setVisibility(View.VISIBLE);
        } else {
            holder.photosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the three-line collapsed state and unlimited lines, with maxLineCount
     * recording which state is current. Expanding turns the arrow to 90 degrees, and collapsing
     * turns it back to 270.
     */
    private View.OnClickListener onExpandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: starting at 3, the first tap sets Integer.MAX_VALUE and the arrow to 90.
            // The second tap finds MAX_VALUE rather than 3, so it restores 3 and the arrow to 270.
            if (maxLineCount == COLLAPSED_LINE_COUNT) {
                holder.introText.setMaxLineCount(Integer.MAX_VALUE);
                maxLineCount = Integer.MAX_VALUE;
                holder.arrowButton.setArrowRotate(90);
            } else {
                holder.introText.setMaxLineCount(COLLAPSED_LINE_COUNT);
                maxLineCount = COLLAPSED_LINE_COUNT;
                holder.arrowButton.setArrowRotate(270);
            }
        }
    };


    /**
     * 点击相关事件
     */
    @Override
    public void onClick(View v) {
        // Only the address, phone and photos rows are registered to this listener in bindViews;
        // any other id falls through to default.
        switch (v.getId()) {
            case R.id.lay_cinema_phone:
                StatisticComponent.event(context, "click_cinema_tel");
                // The click event is logged either way, but a missing phone number shows a toast
                // instead of opening the contact dialog.
                if (TextUtils.isEmpty(cinema.getCinemaTel())) {
                    ToastUtil.showShort(context, "亲，暂时还没有影院的联系电话");
                } else {
                    UIController.showContactCinemaDialog(context, cinema.getCinemaTel());
                }
                break;
            case R.id.lay_cinema_address:
                StatisticComponent.event(context, "click_cinema_map");
                ActivityCtrl.gotoCinemaDetail(context, cinema);
                break;
            case R.id.lay_cinema_photos:
                // Reached by tapping the photos section outside a photo, because each photo view
                // has its own click listener that sends the tap to detailListener.
                BuryPoint.sendPoint(context, "cinema-photo", null, null);
                ActivityCtrl.gotoCinemaGallery(context, cinema);
                break;
            default:
                break;
        }
    }

    private ViewHolder bindViews(View view) {
        ViewHolder holder = new ViewHolder();

        holder.introLayout = (LinearLayout) view.findViewById(R.id.lay_cinema_intro);
        holder.introText = (EllipsizeTextView) view.findViewById(R.id.tv_cinema_intro);
        holder.arrowButton = (TitleButton) view.findViewById(R.id.tb_arrow);
        holder.arrowButton.setOnClickListener(onExpandClickListener);
        holder.tvCinemaAddress = (TextView) view.findViewById(R.id.tv_cinema_address);
        holder.phoneText = (TextView) view.findViewById(R.id.tv_cinema_phone);
        holder.addressLayout = view.findViewById(R.id.lay_cinema_address);
        holder.addressLayout.setOnClickListener(this);
        holder.phoneLayout = view.findViewById(R.id.lay_cinema_phone);
        holder.phoneLayout.setOnClickListener(this);

        holder.featuresLayout = (LinearLayout) view.findViewById(R.id.lay_cinema_features);
        holder.featuresRecycler = (HorizontalRecyclerView) view.findViewById(R.id.lay_features_content);

        holder.photosLayout = (LinearLayout) view.findViewById(R.id.lay_cinema_photos);
        holder.photosLayout.setOnClickListener(this);
        holder.photosRecycler = (HorizontalRecyclerView) view.findViewById(R.id.lay_photos);
        // Fixes the photo list height to the adapter's computed row height so the single row fits.
        holder.photosRecycler.getLayoutParams().height = photoGalleryAdapter.getGalleryHeight();

        holder.photosRecycler.setAdapter(photoGalleryAdapter);
        holder.featuresRecycler.setAdapter(featureAdapter);

        return holder;
    }

    /**
     * Each feature item view carries its CinemaFeature as its plain tag, set in
     * FeatureAdapter.onBindViewHolder, and a tap opens a dialog for that feature.
     */
    private View.OnClickListener onFeatureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CinemaFeature cinemaFeature = (CinemaFeature) v.getTag();
            new CinemaFeatureDialog(context, cinemaFeature).show();
        }
    };

    public void setICinemaDetailListener(ICinemaDetailListener detailListener) {
        this.detailListener = detailListener;
    }


    /**
     * Binds each CinemaFeature to a title and icon row. Tag and click listener are set again on
     * every bind because holders are reused for other items.
     */
    class FeatureAdapter extends AdapterRecyclerBase<CinemaFeature> {

        FeatureAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, CinemaFeature item, int position) {
            FeatureHolder h = (FeatureHolder) holder;
            h.itemView.setTag(item);
            h.itemView.setOnClickListener(onFeatureClickListener);
            h.titleText.setText(item.getTitle());
            // The icon is loaded at the shared 60dp square size.
            loadImage(h.iconImage, item.getIcon(), imageSize.width, imageSize.height);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewUtil.inflate(CinemaHeaderView.this.context, R.layout.adapter_cinema_feature);
            return new FeatureHolder(v);
        }


        class FeatureHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView iconImage;

            FeatureHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_feature);
                iconImage = (ImageView) itemView.findViewById(R.id.iv_feature);
            }
        }
    }
}
