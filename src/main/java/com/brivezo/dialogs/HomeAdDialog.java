/*
 * Shows a Banner image as a full-screen ad that opens the banner's target when tapped. initViews
 * works out the poster width and height limits from the screen size, loads the image
 * asynchronously and sets the poster height once the bitmap arrives. The close icon and a tap on
 * the root layout both dismiss.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.Banner;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

public class HomeAdDialog extends Dialog {

	private Banner banner;
	private ImageView posterView;
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public HomeAdDialog(Context context, Banner banner) {
		super(context, R.style.Dialog);
		this.banner = banner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		View rootView=ViewUtil.inflate(getContext(), R.layout.dialog_home_ad);
		initViews(rootView);
		setContentView(rootView);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.Animation_DialogActivity);
	}

	private void initViews(View rootView){
		posterView = (ImageView) rootView.findViewById(R.id.iv_poster);
		// Width is the screen width less a 64dp margin; minHeight is 1.35 times that, e.g. a width
		// of 1000 px gives a minHeight of 1350 px.
		final int width = Configurators.getScreenWidth(getContext())-ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp64);
		final int minHeight = width * 135 / 100;
		// Height cap: the screen height less a 180dp margin.
		final int maxHeight = Configurators.getScreenHeight(getContext()) - ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp180);

		rootView.findViewById(R.id.iv_close).setOnClickListener(closeClickListener);
		rootView.findViewById(com.brivezo.core.R.id.lay_root).setOnClickListener(closeClickListener);

		// 加载图片
		ImageLoader.getInstance().loadImage(getContext(), banner.getImagePath(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadCompleted(Uri imageUri, Bitmap loadedImage) {
				super.onLoadCompleted(imageUri, loadedImage);
				// Nothing changes if the bitmap is not usable, so the poster keeps its layout
				// height from the layout file.
				if (BitmapUtil.isEnable(loadedImage)) {
					int w = loadedImage.getWidth();
					int h = loadedImage.getHeight();
					// Height is scaled to keep the image's aspect ratio at the fixed width; e.g.
					// an 800×1200 image at width 1000 gives 1500, then capped by maxHeight.
					int calculateHeight = width * h / w;
					if (calculateHeight > maxHeight) {
						calculateHeight = maxHeight;
					} else if (h < minHeight) {
						calculateHeight = minHeight;
					}
					posterView.getLayoutParams().height = calculateHeight;
					posterView.setImageBitmap(loadedImage);
				}
			}
		});
		posterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When OpenURLHandler does not open the URL, it opens in a web view titled with
				// the banner title and the ad is dismissed.
				if(!OpenURLHandler.openActivity(getContext(), banner.getTargetUrl())) {
					ActivityCtrl.gotoWebView(getContext(), banner.getTitle(), banner.getTargetUrl());
					dismiss();
				}
			}
		});
	}
}
