package com.brivezo.ui.homepager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.Banner;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

public class HomeAdDialog extends Dialog implements View.OnClickListener {
    private Banner banner;
    private ImageView ivPoster;

    public HomeAdDialog(Context context, Banner banner) {
        super(context, R.style.Dialog);
        this.banner = banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = ViewUtil.inflate(getContext(), R.layout.dialog_home_ad);
        initView(content);
        setContentView(content);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.Animation_DialogActivity);
        }
    }

    private void initView(View content) {
        ivPoster = (ImageView) content.findViewById(R.id.iv_poster);
        ivPoster.setOnClickListener(this);

        content.findViewById(R.id.iv_close).setOnClickListener(this);
        content.findViewById(com.brivezo.core.R.id.lay_root).setOnClickListener(this);

        final int posterWidth = Configurators.getScreenWidth(getContext()) - ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp64);
        final int minHeight = posterWidth * 135 / 100;
        final int maxHeight = Configurators.getScreenHeight(getContext()) - ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp180);
        ImageLoader.getInstance().loadImage(getContext(), banner.getImagePath(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadCompleted(Uri uri, Bitmap loadedImage) {
                if (BitmapUtil.isEnable(loadedImage)) {
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    int height = posterWidth * h / w;
                    if (height > maxHeight)
                        height = maxHeight;
                    else if (h < minHeight)
                        height = minHeight;
                    ivPoster.getLayoutParams().height = height;
                    ivPoster.setImageBitmap(loadedImage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brivezo.core.R.id.lay_root:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_poster:
                if (!OpenURLHandler.openActivity(getContext(), banner.getTargetUrl())) {
                    ActivityCtrl.gotoWebView(getContext(), banner.getTitle(), banner.getTargetUrl());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
