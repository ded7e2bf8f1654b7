/*
 * Shows a full-screen, transparent dialog whose only content is a MovieMaskImage fed by the given
 * MaskImageAdapter, opened at a chosen image index. Callers set the start index through showImage,
 * which stores it and calls show. The view is built in onCreate, and once the window is shown,
 * onShow asks it to display that index. While the dialog is open, the view's position callbacks
 * keep the stored index current, so a later show resumes at the last image seen. The view's back
 * click dismisses the dialog.
 */
package com.brivezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brivezo.android.R;
import com.brivezo.widget.MovieMaskImage;
import com.brivezo.widget.mask.MaskImageAdapter;
import com.brivezo.widget.mask.OnImageChangeListener;

public class MovieMaskImageDialog extends Dialog implements
        DialogInterface.OnShowListener, View.OnClickListener, OnImageChangeListener {

    private MaskImageAdapter imageAdapter;
    private MovieMaskImage maskImage;
    private boolean showPosition;
    private String title;
    /**
     * Index to display on the next onShow; it is written both by showImage and by the view's
     * position callbacks.
     */
    private int position;

    public MovieMaskImageDialog(Context context,
                                @NonNull MaskImageAdapter imageAdapter) {
        this(context, imageAdapter, false);
    }

    public MovieMaskImageDialog(Context context,
                                @NonNull MaskImageAdapter imageAdapter,
                                boolean showPosition) {
        super(context, R.style.Dialog_FullScreen_Transparent);
        this.imageAdapter = imageAdapter;
        this.showPosition = showPosition;

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // Registering here makes onShow run after every show, not only the first one.
        this.setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maskImage = new MovieMaskImage(getContext());
        maskImage.setShowPosition(showPosition);

        if (imageAdapter != null) {
            maskImage.setImageAdapter(imageAdapter);
        }

        maskImage.addIOnImageChangeListener(this);
        maskImage.setBackClickListener(this);

        // A title set before onCreate is only held in the field, because the view does not exist
        // until now; it is applied here.
        if(!TextUtils.isEmpty(title)){
            maskImage.setTitle(title);
        }

        setContentView(maskImage);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setWindowAnimations(R.style.Animation_Fade);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        maskImage.showImage(position, false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onImagePositionChanged(int position, int total) {
        this.position = position;
    }

    @Override
    public void onDismiss() {
    }

    public void setTitle(String title){
        this.title = title;
        if(maskImage != null){
            maskImage.setTitle(title);
        }
    }

    /**
     * 显示指定位置的大图
     *
     * @param position int 指定位置的大图
     */
    public void showImage(int position) {
        this.position = position;
        this.show();
    }
}
