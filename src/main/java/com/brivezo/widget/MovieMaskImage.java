/*
 * An image viewer container built on MaskLayout. It inflates a layout with an image area and a
 * title bar and hands image loading to ImageLoader through an ImageLoaderFactory. The title shows
 * either the 1-based position over the image count or a fixed title. Tapping the container slides
 * the title bar in or out by animating its top margin. Visibility changes fade the whole view, and
 * the save button reloads the current image as a Bitmap and writes it to a PNG file on a thread
 * pool, reporting the outcome through toasts posted back to the view.
 */
package com.brivezo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SystemUtility;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.mask.ImageLoaderFactory;
import com.brivezo.widget.mask.MaskLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蒙版图片容器
 */
public class MovieMaskImage extends MaskLayout {

	/**
	 * Background resource, -1 for none
	 */
	private int backgroundResId = -1;
	/**
	 * Read by applyConfiguration; enableSave and unableSave also show or hide the title bar's
	 * action button straight away.
	 */
	private boolean saveEnabled = true;// 是否提供保存图片功能
	private String mTitle;// 标题栏标题
	/**
	 * Read only inside updateTitle, so changing it takes effect at the next position change or
	 * showImage call.
	 */
	private boolean showPosition = true;// 标题栏显示位置

	private RelativeLayout layMaskImage;
	private TitleLayout layTitleBar;
	/**
	 * Starts true; toggleTitleBar picks the slide direction from it and then flips it.
	 */
	private boolean titleBarShown;// 标题栏是否显示

	public MovieMaskImage(Context context) {
		super(context);

		// The layout has to be set before initViews, which looks up its children with
		// findViewById.
		setContentView(R.layout.widget_movie_mask_image_layout);
		initViews();
	}

	public MovieMaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		setContentView(R.layout.widget_movie_mask_image_layout);
		initViews();
	}

	private void initViews() {
		layMaskImage  = (RelativeLayout) findViewById(R.id.lay_mask_image);
		layTitleBar   = (TitleLayout)    findViewById(R.id.lay_title_bar);
		layTitleBar.setVisibility(View.VISIBLE);
		layTitleBar.setTitleColor(ResourceUtil.getColor(getContext(), R.color.white));
		layTitleBar.setBackViewColor(ResourceUtil.getColor(getContext(), R.color.white));
		layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
		// backClickListener is a field initializer, and those run after super() returns but before
		// this constructor body, so the listener is already assigned here.
		layTitleBar.setBackClickListener(backClickListener);
		layTitleBar
				.displayActionImage(R.drawable.ic_save_white,
						R.drawable.selector_pressed_for_transparent)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						saveCurrentImage();
					}
				});
		// Adds dp13 of vertical padding around the save icon.
		int padding = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp13);
		layTitleBar.setActionPadding(0, padding, 0, padding);

		titleBarShown = true;
		// At this point backgroundResId is still -1, so no background is set; the call mainly
		// installs the tap-to-toggle listener and the image loader factory.
		applyConfiguration();
	}

	/**
	 * Replaces the default back action, which hides this view with a fade-out.
	 */
	public void setBackClickListener(OnClickListener listener) {
		layTitleBar.setBackClickListener(listener);
	}

	/**
	 * 显示当前所在位置(当前页/总页数).<br>
	 * 否则显示标题{@link #setTitle(String)}
	 * @param show
	 */
	public void setShowPosition(boolean show) {
		// The current title is not refreshed here.
		this.showPosition = show;
	}

	/**
	 * Called from initViews and again from setBackground, so each call installs a fresh click
	 * listener and a fresh loader factory.
	 */
	private void applyConfiguration() {
		if(backgroundResId != -1) {
			layMaskImage.setBackgroundResource(backgroundResId);
		}

		if (saveEnabled) {
			layTitleBar.showActionButton();
		} else {
			layTitleBar.hideActionButton();
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTitleBar();
			}
		});

		// Bridges MaskLayout's loader interface to ImageLoader by passing the decoded Bitmap to
		// the listener when loading completes.
		setImageLoaderFactory(new ImageLoaderFactory() {

			@Override
			public void loadImage(String imageUrl,
					final OnImageLoadListener listener) {
				ImageLoader.getInstance().loadImage(getContext(), imageUrl,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadCompleted(Uri uri, Bitmap bitmap) {
								listener.onImageLoadCompleted(bitmap);
							}

						});
			}
		});
	}

	public void enableSave() {
		this.saveEnabled = true;
		layTitleBar.showActionButton();
	}

	public void unableSave() {
		this.saveEnabled = false;
		layTitleBar.hideActionButton();
	}

	/**
	 * Shown only when showPosition is false; it is also used as the file-name prefix when saving.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * Set background
	 * @param resId
	 */
	public void setBackground(int resId){
		// An int overload, distinct from View.setBackground(Drawable); it re-runs the whole
		// configuration to apply the resource.
		this.backgroundResId = resId;
		applyConfiguration();
	}

	@Override
	public void setVisibility(int visibility) {
		// Every caller, including the back button, gets the animated path; use
		// setVisibilityWithAnim(v, false) for an instant change.
		setVisibilityWithAnim(visibility, true);
	}

	public void setVisibilityWithAnim(int visibility, boolean useAnim) {
		if(!useAnim) {
			super.setVisibility(visibility);
			return;
		}

		// Forces the title bar visible whenever the view is shown.
		if(visibility == View.VISIBLE) {
			layTitleBar.setVisibility(View.VISIBLE);
		}

		// On show, the view becomes visible first so the 200 ms alpha 0 to 1 fade can be seen. Any
		// other value fades out over 250 ms and finishes as GONE, even INVISIBLE.
		if(visibility == View.VISIBLE) {
			super.setVisibility(visibility);
			fadeIn();
		} else {
			fadeOut();
		}
	}

	private void fadeIn() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
		animator.setDuration(200);
		animator.start();
	}

	private void fadeOut() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
		animator.setDuration(250);
		animator.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Calls the superclass directly; going through the override would start another
				// fade-out instead of hiding the view.
				MovieMaskImage.super.setVisibility(View.GONE);
			}

		});

		animator.start();
	}

	@Override
	protected void onImagePositionChanged(int position, int total) {
		// The title is refreshed both from MaskLayout's position callback and after an explicit
		// showImage call.
		updateTitle(position);
	}

	@Override
	public void showImage(int position, boolean animate) {
		super.showImage(position, animate);
		updateTitle(position);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setVisibility(View.GONE);
		}
	};

	private void updateTitle(int position) {
		if(showPosition) {
			// The position is zero-based, so position 2 of 5 images shows "3/5".
			layTitleBar.setTitle((position + 1) + "/"
					+ getImageCount());
		} else {
			layTitleBar.setTitle(mTitle);
		}
	}

	private void toggleTitleBar() {
		if(titleBarShown) {
			hideTitleBar();
		} else {
			showTitleBar();
		}

		titleBarShown = !titleBarShown;
	}

	private void showTitleBar() {
		// Showing the bar animates topMargin from minus the bar height to 0, so it slides down
		// into view; hideTitleBar runs the reverse.
		ValueAnimator animator  = createTitleBarAnimator(-ResourceUtil.dimen2px(getContext(), R.dimen.title_bar_height), 0);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
	}

	private void hideTitleBar() {
		ValueAnimator animator = createTitleBarAnimator(0, -ResourceUtil.dimen2px(getContext(), R.dimen.title_bar_height));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	/**
	 * Each frame writes the animated int into the bar's topMargin and reassigns the layout params
	 * so that layout runs again. The cast requires the bar's parent to give it MarginLayoutParams.
	 */
	private ValueAnimator createTitleBarAnimator(int ...values) {
		ValueAnimator animator = ValueAnimator.ofInt(values);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int topMargin = (Integer)animation.getAnimatedValue();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layTitleBar.getLayoutParams();
				layoutParams.topMargin = topMargin;
				layTitleBar.setLayoutParams(layoutParams);
			}
		});

		animator.setDuration(200);
		animator.setTarget(layTitleBar);

		return animator;
	}

	private void saveCurrentImage() {
		int pos = getCurrentPosition();

		// The target folder comes from Configurators; only the file name is built here.
		String savePath = Configurators.getAppDownloadDirectory(getContext());
		saveImageAt(savePath, pos);
	}

	private void saveImageAt(final String savePath, final int position) {
		String url = getImageUrl(position);
		// A null or empty URL for the position shows the failure toast without loading anything.
		if(!TextUtils.isEmpty(url)) {
			
			ImageLoader.getInstance().loadImage(getContext(), url,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadCompleted(Uri uri, Bitmap bitmap) {
							super.onLoadCompleted(uri, bitmap);

							// The name is the title, or the current millis if the title is empty,
							// followed by the 1-based position; for example, title "Poster" at
							// position 0 gives "Poster_1.png".
							String fileName = ((TextUtils.isEmpty(mTitle)) ? ""+System.currentTimeMillis() : mTitle) + "_"+ (position+1) + ".png";
							
							// save file
							String saveImagePath = FileUtil.joinFilePath(savePath, fileName);
							// Compressing and writing the file run on executorService, away from
							// the load callback's thread.
							executorService.execute(new SaveImageRunnable(bitmap, saveImagePath, fileName));
						}

						@Override
						public void onLoadFailed(Drawable failDrawable) {
							ToastUtil.showShort(getContext(), "保存图片失败，请稍后重试..");
						}
					});
		} else {
			ToastUtil.showShort(getContext(), "保存图片失败，请稍后重试..");
		}
	}

	/**
	 * Posts to the view's message queue so SaveImageRunnable can show toasts from a worker thread.
	 */
	private void showToast(final String toastMsg) {
		post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showShort(getContext(), toastMsg);
			}
		});
	}

	/**
	 * A fixed pool per instance with one thread more than the CPU count; for example, 4 cores give
	 * 5 threads.
	 */
	private final ExecutorService executorService = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

	/**
	 * An inner class, not static, so it can reach showToast and getContext of the owning view.
	 */
	class SaveImageRunnable implements Runnable {
		private Bitmap bitmap;
		private final String path, fileName;

		SaveImageRunnable(Bitmap bitmap, String path, String fileName) {
			this.bitmap = bitmap;
			this.path = path;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			boolean success = BitmapUtil.convertBitmap2File(bitmap,
					Bitmap.CompressFormat.PNG, 100, path);

			if (success) {
				// The success toast is posted before the MediaStore insert runs, so it appears
				// whatever that insert does.
				showToast("图片保存成功\n" + path);

				// Insert into MediaStore.
				SystemUtility.insert2MediaStore(getContext(), path, fileName);
			} else {
				showToast("保存图片失败，请稍后重试...");
			}
		}

	}
}
