/*
 * Shows a bottom-anchored choice sheet that hands the user's pick to an ImagePicker. onCreate
 * inflates the layout, applies the optional title and routes the three buttons to onClick. onClick
 * starts camera or gallery picking and then closes the dialog. The picker and title are fixed at
 * construction, through the constructors or the matching create factories.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

public class PickImageDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private final ImagePicker imagePicker;
    /**
     * Null unless the three-argument constructor is used; onCreate only overrides the layout's
     * title text when this is non-empty.
     */
    private String title;

    /**
     * @param context   the current context.
     * @param imagePicker   to process the selected images.
     */
    public PickImageDialog(Context context, ImagePicker imagePicker) {
        super(context, R.style.Dialog);
        this.context = context;
        this.imagePicker = imagePicker;
    }
    public PickImageDialog(Context context, ImagePicker imagePicker, String title) {
        super(context, R.style.Dialog);
        this.context = context;
        this.imagePicker = imagePicker;
        this.title = title;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View root = ViewUtil.inflate(context, R.layout.dialog_pick_image);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title_pick_photo);

        // Skipping null or empty titles keeps whatever text the layout defines for
        // tv_title_pick_photo.
        if (!TextUtil.isEmpty(title)){
            tvTitle.setText(title);
        }

        root.findViewById(R.id.btn_pick_from_camera).setOnClickListener(this);
        root.findViewById(R.id.btn_pick_from_photos).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setContentView(root);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Full width with content height, plus bottom gravity, makes the dialog sit as a sheet
        // along the bottom edge; these window calls come after setContentView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Every handled button ends in dismiss; a null picker just means the dialog closes without
        // starting either pick.
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_pick_from_camera:
                if(imagePicker != null){
                    imagePicker.pickFromCamera();
                }
                dismiss();
                break;
            case R.id.btn_pick_from_photos:
                if(imagePicker != null){
                    imagePicker.pickFromPhotos();
                }
                dismiss();
                break;
        }
    }

    /**
     * Create a new {@link com.brivezo.dialogs.PickImageDialog}.
     *
     * @param context   the current context.
     * @param imagePicker   to process the selected images.
     */
    public static PickImageDialog create(Context context, ImagePicker imagePicker) {
        return new PickImageDialog(context, imagePicker);
    }

    public static PickImageDialog create(Context context, ImagePicker imagePicker, String title) {
        return new PickImageDialog(context, imagePicker, title);
    }
}
