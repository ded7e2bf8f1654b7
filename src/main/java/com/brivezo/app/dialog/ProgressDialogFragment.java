/*
 * Shows a borderless progress dialog as a support DialogFragment with an optional message. The
 * factory stores the message in the fragment arguments, onCreate reads it back, and onCreateView
 * puts it into the inflated layout's message view. setMessage can change the text while that view
 * exists.
 */
package com.brivezo.app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * <p>文件说明: (针对Android中的一些操作，弹出一个Dialog显示耗时操作的处理)
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "key_message";
    private TextView messageView;
    private CharSequence message;

    public static ProgressDialogFragment create(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // An empty or null message sets no arguments, so the layout's own message text stays.
        // Keeping the message in arguments lets it survive the fragment being recreated.
        if (!TextUtils.isEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_MESSAGE, message);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString(KEY_MESSAGE);
        }
        // The back key may cancel the dialog, but onCreateView turns off canceling on an outside
        // touch.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Progress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.Animation_ProgressDialog);
        View contentView = inflater.inflate(R.layout.lib_core_progress_dialog, container, false);
        messageView = (TextView) contentView.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        return contentView;
    }

    public void setMessage(String message) {
        // Before onCreateView has run, or with a null message, this does nothing, and the text is
        // not kept for later.
        if (null != messageView && null != message) {
            messageView.setText(message);
        }
    }
}
