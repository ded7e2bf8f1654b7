/*
 * Offers a bottom sheet dialog with three buttons: take a picture with the camera, pick one from
 * the media store, or cancel. The first two pass the choice to an ImagePicker. onCreate inflates
 * the layout, fills in an optional title, wires every button to the dialog's own onClick, and
 * anchors a full-width window at the bottom. Each button dismisses the dialog after any picker
 * call.
 */
package com.brivezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

/**
 * <p>底部弹出框样式: 选择图片
 */
public class PickImageDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String title;
    /**
     * May be null; in that case both pick buttons just dismiss.
     */
    private final ImagePicker picker;

    private PickImageDialog(Context context, ImagePicker picker, String title) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.picker = picker;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View dialogView = ViewUtil.inflate(mContext, R.layout.dialog_pick_image);
        TextView tvTitleForPhoto = (TextView) dialogView.findViewById(R.id.tv_title_pick_photo);
        // An empty or null title keeps whatever text the layout gives the title view.
        if(!TextUtil.isEmpty(title)){
            tvTitleForPhoto.setText(title);
        }
        dialogView.findViewById(R.id.btn_pick_from_camera).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_pick_from_photos).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setContentView(dialogView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Full width with height wrapping the content, so the sheet spans the bottom of the
            // screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_from_camera:
                if (picker != null) {
                    picker.pickFromCamera();
                }
                dismiss();
                break;

            case R.id.btn_pick_from_photos:
                if (picker != null) {
                    picker.pickFormMediaStore();
                }
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Stands in for the private constructor and adds no checks, so a null picker or title is
     * passed through as is.
     */
    public static PickImageDialog create(Context context, ImagePicker picker, String title) {
        return new PickImageDialog(context, picker, title);
    }
}
