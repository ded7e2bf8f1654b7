/*
 * Full-screen transparent dialog that hosts a MovieMaskImage viewer, fed either by a
 * MaskImageLayout.MaskAdapter or by a plain list of image URLs. Callers store the index, and
 * optionally the URLs, through a showImage overload that then calls show(). The viewer is built in
 * onCreate, and onShow hands it the stored index, taking the adapter path when an adapter was
 * given and the URL path otherwise. A back click from the viewer dismisses the dialog, as do a
 * touch outside and the back key.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.MovieMaskImage;

import java.util.ArrayList;
import java.util.List;

public class MovieMaskImageDialog extends Dialog implements
        DialogInterface.OnShowListener,
        View.OnClickListener,
        MaskImageLayout.IOnImageChangeListener {

    private MovieMaskImage maskImage;
    private MaskImageLayout.MaskAdapter maskAdapter;
    
    private int imageIndex;
    private List<String> imageUrls;
    private String title;

    /**
     * Passed to the viewer only in onCreate, so it has to be chosen through the constructor.
     */
    private boolean showPosition = false;
    
    public MovieMaskImageDialog(Context context) {
        this(context, null);
    }

    public MovieMaskImageDialog(Context context, MaskImageLayout.MaskAdapter maskAdapter){
        this(context, maskAdapter, false);
    }

    public MovieMaskImageDialog(Context context, MaskImageLayout.MaskAdapter maskAdapter, boolean showPosition) {
        super(context, R.style.Dialog_FullScreen_Transparent);

        this.maskAdapter = maskAdapter;
        this.showPosition = showPosition;

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Registers this dialog's own onShow, which is where the images are actually handed to the
        // viewer.
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maskImage = new MovieMaskImage(getContext());
        maskImage.setShowPosition(showPosition);
        if(maskAdapter != null){
            maskImage.setMaskAdapter(maskAdapter);
        }
        maskImage.setIOnImageChangeListener(this);
        maskImage.setBackClickListener(this);
        // A title set before creation is only stored; it is applied here.
        if(!TextUtils.isEmpty(title)){
            maskImage.setTitle(title);
        }
        setContentView(maskImage);
        // MATCH_PARENT in both directions, so the viewer fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.Animation_Fade);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(maskAdapter != null){
            // With an adapter only the index is passed and imageUrls is not used, so
            // showImage(int) is the matching entry point; without one, both the list and the index
            // are needed.
            maskImage.showImage(imageIndex, false);
        }else{
            maskImage.showImage(imageUrls, imageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onImagePositionChanged(int oldIndex, int currentIndex) {
        imageIndex = oldIndex;
    }

    public void setTitle(String title){
        this.title = title;
        if(maskImage != null){
            maskImage.setTitle(title);
        }
    }
    
    /**设置图片列表并显示*/
    public void showImage(List<String> imageUrls, int currentIndex){
        this.imageUrls = imageUrls;
        this.imageIndex = currentIndex;
        
        show();
    }
    
    public void showImage(String singleImageUrl){
        List<String> imageUrls = new ArrayList<String>();
        // The single URL is converted by BBSHelper.image2Small400 before display and shown as
        // position 0 of a one-item list.
        imageUrls.add(BBSHelper.image2Small400(singleImageUrl));
        showImage(imageUrls, 0);
    }

    public void showImage(int currentIndex){
        this.imageIndex = currentIndex;

        show();
    }
}
