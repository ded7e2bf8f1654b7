/*
 * Previews a photo file and lets the user retake or use it. The path is decoded with a sample size
 * based on the window width and a 4:3 height, then returned through OnChoosePhotoListener from
 * either button or the back key. A static field tracks the live dialog: the constructor sets it,
 * onStart refills it only if it is empty, and onStop clears it only if it still points to this
 * dialog.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ViewUtil;

public class CommentChoosePhotoDialog extends Dialog {
    /**
     * Holds the most recently constructed instance, assigned in the constructor and cleared while it is stopped.
     */
    public static CommentChoosePhotoDialog photoDialog;

    @Bind(R.id.iv_photo)
    ImageView photoView;
    @Bind(R.id.tv_retake)
    TextView retakeButton;
    @Bind(R.id.tv_use)
    TextView useButton;

    private OnChoosePhotoListener listener;
    private String photoPath;

    public CommentChoosePhotoDialog(Context context, String photoPath) {
        super(context, R.style.Dialog);
        photoDialog = this;
        setCanceledOnTouchOutside(false);

        this.photoPath = photoPath;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty slot is the only case filled here, so a newer dialog that was constructed in
        // the meantime stays the referenced one.
        if (photoDialog == null) {
            photoDialog = this;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The identity check keeps an older dialog that is stopping from clearing the reference to
        // a newer one.
        if (photoDialog == this) {
            photoDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), R.layout.dialog_comment_choose_photo);
        this.setContentView(view);
        ButterKnife.bind(this, view);

        // Get Window Size
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // For a width of 1080 the preview is 810 px tall, and calcSampleSize gets the same width
        // and height so the decode matches the shown area.
        photoView.getLayoutParams().height = width * 3 / 4;
        this.getWindow().setLayout(width,height);

        photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath,
                BitmapUtil.calcSampleSize(photoPath, width, width * 3 / 4)));
    }

    @OnClick({R.id.tv_retake,R.id.tv_use})
    public void doClick(View v){
        // Neither branch dismisses the dialog, and with no listener both buttons do nothing, so
        // closing it is left to the listener or the back key.
        if (listener != null){
            switch (v.getId()){
                case R.id.tv_retake:
                    listener.onRetake(photoPath);
                    break;
                case R.id.tv_use:
                    listener.onUse(photoPath);
                    break;
            }
        }
    }

    public void setOnChoosePhotoListener(OnChoosePhotoListener listener) {
        this.listener = listener;
    }

    public interface OnChoosePhotoListener{
        void onRetake(String photoPath);
        void onUse(String photoPath);
    }

    @Override
    public void onBackPressed() {
        // The back key counts as a retake and is reported before the default handling closes the
        // dialog.
        if (listener != null){
            listener.onRetake(photoPath);
        }
        super.onBackPressed();
    }
}
