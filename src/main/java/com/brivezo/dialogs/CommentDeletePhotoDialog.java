/*
 * Shows a saved photo in a full-window dialog whose title bar offers back and delete. The back
 * control only dismisses. The delete action dismisses and then passes the constructor's path to
 * OnDeleteListener. onCreate binds the views, styles the title bar, gives the photo area a 4:3
 * height from the window width and decodes the file.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.TitleLayout;

public class CommentDeletePhotoDialog extends Dialog {

    @Bind(R.id.lay_title_bar)
    TitleLayout titleBar;
    @Bind(R.id.iv_photo)
    ImageView photoView;

    private OnDeleteListener listener;
    private String photoPath;

    /**
     * Dismisses before notifying, so the dialog closes even when no listener has been set.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (listener != null)
                listener.onDelete(photoPath);
        }
    };

    public CommentDeletePhotoDialog(Context context, String photoPath) {
        super(context, R.style.Dialog);
        // Outside taps are ignored, so the dialog closes through the back control, the delete
        // action or the back key.
        setCanceledOnTouchOutside(false);

        this.photoPath = photoPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), R.layout.dialog_comment_delete_photo);
        this.setContentView(view);
        ButterKnife.bind(this, view);

        titleBar.setBackViewColor(ResourceUtil.getColor(getContext(), R.color.white));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.displayActionImage(R.drawable.comment_delete_photo, R.drawable.shape_transparent);
        titleBar.setButtonBackground(R.drawable.shape_transparent);
        titleBar.setActionPadding(0,
                ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp12), 0,
                ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp12)
        );
        titleBar.setActionClickListener(deleteClickListener);
        titleBar.setTitle("");


        // Get Window Size
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // For a width of 1080 the photo area is 810 px tall.
        photoView.getLayoutParams().height = width * 3 / 4;
        this.getWindow().setLayout(width, height);

        // Unlike the choose-photo dialog, this decodes the file with no sample size, so the bitmap
        // is loaded at full resolution.
        photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(String photoPath);
    }
}
