/*
 * Shows a progress dialog with no title, a transparent background and an optional message. create
 * puts a non-empty message into the arguments bundle, and onCreate reads it back and sets the
 * style. onCreateView applies the message to the inflated text view, and setMessage changes that
 * text afterwards.
 */
package com.brivezo.dialogs.login;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 进度条对话框
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "key_message";

    private CharSequence message;
    private TextView messageView;

    /**
     * An empty or null message leaves the arguments unset, so onCreate finds no bundle and the
     * layout's own text is kept.
     */
    public static ProgressDialogFragment create(String message){
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        if(!TextUtils.isEmpty(message)){
            Bundle bundle = new Bundle();
            bundle.putString(KEY_MESSAGE, message);
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            message = args.getString(KEY_MESSAGE);
        }

        // setStyle only takes effect when called before the dialog is built, which is why it runs
        // here and not in onCreateView. Back press cancels the dialog, but onCreateView turns off
        // cancelling by touching outside it.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Progress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn, not the
        // window's default frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setWindowAnimations(R.style.Animation_ProgressDialog);

        View view = inflater.inflate(R.layout.lib_core_progress_dialog, container,false);
        messageView = (TextView) view.findViewById(R.id.message);
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
        return view;

    }

    /**
     * Works only after onCreateView has set messageView: earlier calls are dropped rather than
     * kept. A null message leaves the current text unchanged.
     */
    public void setMessage(String message){
        if(messageView != null && message != null){
            messageView.setText(message);
        }
    }
}
