/*
 * Builds and binds the header of a cinema detail screen: intro text that expands and collapses,
 * phone and address rows, a horizontal list of feature icons and a horizontal photo strip. It is
 * not a View itself; callers place getView() in their own layout. Each setter stores its data and
 * calls refreshAll, which rebinds all three parts from the current cinema, features and photos and
 * hides any section whose data is empty. Row clicks go to onClick, which records a statistic and
 * opens a dialog or another screen.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.adapter.PhotoGalleryAdapter;
import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.ui.purchase.cinemaInfo.CinemaFeatureDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 影院详情的头部View
 * 
 */
public class CinemaHeaderLayout implements View.OnClickListener {

	private Context context;
	private Cinema cinema;
	private View view;
	private ViewHolder holder;

	private List<CinemaFeature> cinemaFeatures;// 影院特色
	private List<PhotoGallery> cinemaPhotos; // 影院相册
	private PhotoGalleryAdapter photoAdapter;// 影院相册适配器
	private FeatureAdapter featureAdapter;// 影院特色适配器

	/**
	 * Square target size, dp60 in pixels, used when loading each feature icon.
	 */
	private final ImageSize imageSize;

	/**
	 * Optional; photo clicks are dropped while it is null.
	 */
	private ICinemaDetailListener detailListener;

	/**
	 * Current intro line limit, toggled between COLLAPSED_LINE_COUNT and Integer.MAX_VALUE; it
	 * starts at the collapsed value, so the first tap expands.
	 */
	private int maxLineCount = 3;
	/* 默认收起是3行 */
	private static final int COLLAPSED_LINE_COUNT = 3;

	public CinemaHeaderLayout(Context context, Cinema cinema) {
		this.context = context;
		this.cinema = cinema;
		// 图片适配器
		photoAdapter = new PhotoGalleryAdapter(context);
		photoAdapter.setClickPhotoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position and photo are read back from tags on the clicked view, under
				// R.id.position and the core first id.
				int position = (Integer) v.getTag(R.id.position);
				PhotoGallery photo = (PhotoGallery) v.getTag(com.brivezo.core.R.id.first);
				if (detailListener != null) {
					detailListener.onClickPhoto(photo, position);
				}
			}
		});
		// 特色适配器
		featureAdapter = new FeatureAdapter(context);
		// 图片大小
		int size = ResourceUtil.dimen2px(context, com.brivezo.core.R.dimen.dp60);
		imageSize = new ImageSize(size, size);

		// Both adapters must exist before this point, since createViewHolder attaches them and
		// sizes the photo list from photoAdapter; the listener fields are already set because
		// field initializers run before the constructor body.
		view = ViewUtil.inflate(context, R.layout.header_cinema_detail_layout);
		holder = createViewHolder(view);
	}

	public View getView() {
		return view;
	}

	/**
	 * Every setter rebinds all sections, so cinema must be non-null before setCinemaFeatures or
	 * setCinemaPhotos is called, as bindIntro reads it unconditionally.
	 */
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
		refreshAll();
	}

	/**
	 * 影院特色是否为空
	 */
	public boolean isEmptyCinemaFeatures() {
		return CollectionUtil.isEmpty(cinemaFeatures);
	}

	/**
	 * 设置影院特色
	 */
	public void setCinemaFeatures(List<CinemaFeature> models) {
		this.cinemaFeatures = models;
		refreshAll();
	}

	/**
	 * 影院照片是否为空
	 */
	public boolean isEmptyPhoto() {
		return CollectionUtil.isEmpty(cinemaPhotos);
	}

	/**
	 * 设置影院照片
	 */
	public void setCinemaPhotos(List<PhotoGallery> models) {
		this.cinemaPhotos = models;
		refreshAll();
	}

	private void refreshAll() {
		bindIntro();// 影院介绍
		bindFeatures();// 显示影院特色
		bindPhotos();// 显示影院照片
	}

	/**
	 * 绑定影院的介绍, 包括电话, 地址, 影院介绍.
	 */
	private void bindIntro() {
		if (!TextUtils.isEmpty(cinema.getCinemaIntro())) {
			holder.introLayout.setVisibility(View.VISIBLE);
			holder.introText.setText(cinema.getCinemaIntro());
			// Tapping the intro text toggles it just as the arrow button does.
			holder.introText.setOnClickListener(expandClickListener);
		} else {
			holder.introLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(cinema.getCinemaIntro())) {
			holder.introLayout.setVisibility(View.VISIBLE);
			holder.introText.setText(cinema.getCinemaIntro());
		} else {
			holder.introLayout.setVisibility(View.GONE);
		}
		// 电话
		holder.phoneText.setText(cinema.getCinemaTel());
		// 地址
		holder.addressText.setText(cinema.getCinemaAddress());
	}

	private void bindFeatures() {
		if (!isEmptyCinemaFeatures()) {
			holder.featuresLayout.setVisibility(View.VISIBLE);
			featureAdapter.setData(cinemaFeatures);
		} else {
			holder.featuresLayout.setVisibility(View.GONE);
		}
	}

	private void bindPhotos() {
		if (!CollectionUtil.isEmpty(cinemaPhotos)) {
			photoAdapter.setData(cinemaPhotos);
			holder.photosLayout.setVisibility(View.VISIBLE);
		} else {
			holder.photosLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared handler for the phone, address and photo rows, registered in createViewHolder.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_cinema_phone:// 联系影院
			StatisticComponent.event(context, "click_cinema_tel");
			// With no phone number only a toast is shown and the contact dialog is skipped.
			if (TextUtils.isEmpty(cinema.getCinemaTel())) {
				ToastUtil.showShort(context, "亲，暂时还没有影院的联系电话");
				return;
			}
			UIController.showContactCinemaDialog(context, cinema.getCinemaTel());
			break;
		case R.id.lay_cinema_address:// 影院地址
			StatisticComponent.event(context, "click_cinema_map");
			ActivityCtrl.gotoCinemaDetail(context, cinema);
			break;
		case R.id.lay_cinema_photos:// 跳转到图集
            BuryPoint.sendPoint(context, "cinema-photo", null, null);
			ActivityCtrl.gotoCinemaGallery(context, cinema);
			break;
		default:
			break;
		}
	}

	/**
	 * 展开影院的介绍
	 */
	private View.OnClickListener expandClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expanded shows every line with the arrow at 90 degrees; collapsed returns to 3 lines
			// with the arrow at 270.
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
	 * 影院特色点击事件
	 */
	private View.OnClickListener featureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the CinemaFeature stored on the item view in
			// FeatureAdapter.onBindViewHolder.
			CinemaFeature feature = (CinemaFeature) v.getTag();
			new CinemaFeatureDialog(context, feature).show();
		}
	};

	/**
	 * Holds the header's child views, looked up once from the inflated layout.
	 */
	static class ViewHolder {
		private LinearLayout introLayout;
		private EllipsizeTextView introText;
		private TitleButton arrowButton;
		private View addressLayout;
		private TextView addressText;
		private View phoneLayout;
		private TextView phoneText;
		private LinearLayout photosLayout;
		private HorizontalRecyclerView photosList;
		private LinearLayout featuresLayout;
		private HorizontalRecyclerView featuresList;
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.introLayout = (LinearLayout) view
				.findViewById(R.id.lay_cinema_intro);
		holder.introText = (EllipsizeTextView) view
				.findViewById(R.id.tv_cinema_intro);
		holder.arrowButton = (TitleButton) view.findViewById(R.id.tb_arrow);
		holder.arrowButton.setOnClickListener(expandClickListener);
		holder.addressText = (TextView) view
				.findViewById(R.id.tv_cinema_address);
		holder.phoneText = (TextView) view.findViewById(R.id.tv_cinema_phone);
		holder.addressLayout = view.findViewById(R.id.lay_cinema_address);
		holder.addressLayout.setOnClickListener(this);
		holder.phoneLayout = view.findViewById(R.id.lay_cinema_phone);
		holder.phoneLayout.setOnClickListener(this);
		holder.featuresLayout = (LinearLayout) view
				.findViewById(R.id.lay_cinema_features);
		holder.featuresList = (HorizontalRecyclerView) view
				.findViewById(R.id.lay_features_content);
		holder.photosLayout = (LinearLayout) view
				.findViewById(R.id.lay_cinema_photos);
		holder.photosLayout.setOnClickListener(this);
		holder.photosList = (HorizontalRecyclerView) view
				.findViewById(R.id.lay_photos);
		// 设置高度
		holder.photosList.getLayoutParams().height = photoAdapter
				.getGalleryHeight();
		holder.photosList.setAdapter(photoAdapter);
		holder.featuresList.setAdapter(featureAdapter);
		return holder;
	}

	/**
	 * An inner class, so it uses the header's context, imageSize and featureClickListener.
	 */
	class FeatureAdapter extends AdapterRecyclerBase<CinemaFeature> {

		FeatureAdapter(Context context) {
			super(context);
		}

		class FeatureHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private ImageView iconView;

			FeatureHolder(View view) {
				super(view);
				titleView = (TextView) view.findViewById(R.id.tv_feature);
				iconView = (ImageView) view.findViewById(R.id.iv_feature);
			}
		}

		@Override
		protected void onBindViewHolder(RecyclerView.ViewHolder holder,
				CinemaFeature model, int position) {
			FeatureHolder h = (FeatureHolder) holder;
			// The model is stored on the item view so the shared click listener can tell which
			// feature was tapped.
			h.itemView.setTag(model);
			h.itemView.setOnClickListener(featureClickListener);

			h.titleView.setText(model.getTitle());
			loadImage(h.iconView, model.getIcon(), imageSize.width,
					imageSize.height);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = ViewUtil.inflate(context,
					R.layout.adapter_cinema_feature);
			return new FeatureHolder(view);
		}
	}

	/**
	 * 影院详情接口
	 */
	public interface ICinemaDetailListener {
		/**
		 * Called with the tapped photo and its position in the strip.
		 */
		void onClickPhoto(PhotoGallery photo, int position);
	}

	/**
	 * Replaces any earlier listener; passing null stops photo callbacks.
	 */
	public void setICinemaDetailListener(ICinemaDetailListener listener) {
		this.detailListener = listener;
	}
}
