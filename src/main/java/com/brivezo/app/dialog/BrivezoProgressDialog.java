/*
 * Progress dialog with an optional message that cannot be cancelled by touching outside. The
 * message is kept in a field, so it can be set before or after onCreate and is copied into the
 * view once the view exists.
 */
package com.brivezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * 简单的进度对话框
 */
public class BrivezoProgressDialog extends Dialog {

    private CharSequence message;
    private TextView messageView;
    private Context mContext;

    public BrivezoProgressDialog(Context context) {
        super(context, R.style.Dialog_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.lib_core_progress_dialog, null);
        messageView = (TextView) view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        setContentView(view);

        setCanceledOnTouchOutside(false);
    }

    public BrivezoProgressDialog setMessage(@StringRes int messageId) {
        // Ids of 0 or below pass null, which the setter below ignores, so this overload never
        // clears a message.
        return messageId > 0 ? setMessage(mContext.getText(messageId)) : setMessage((CharSequence) null);
    }

    public BrivezoProgressDialog setMessage(CharSequence message) {
        // Null or empty text is ignored and the previous message is kept.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        return this;
    }

}
