/*
 * Builds and shows small confirm-style dialogs with an optional title, a message and up to two
 * buttons. The static helpers turn each Object argument into text through Utils.resolveText and
 * then configure a SimpleAlertDialog. That dialog's setters store values in fields and also update
 * the views once they exist. onCreate inflates the layout and applies the stored values through
 * refreshViews, so the setters may be called before or after show. Empty text hides the matching
 * view, and the divider appears only when both buttons are visible.
 */
package com.brivezo.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.util.TextUtil;

/**
 * <p>统一标准的简单Dialog
 */
public final class SimpleDialog {

    public static Dialog showDialog(Context context,
            Object message,
            Object positiveText,
            DialogInterface.OnClickListener positiveListener) {
        // Shortcut with no negative button: null negative text resolves to an empty string, which
        // hides that button.
        return showDialog(context, message, positiveText, positiveListener, null, null);
    }

    public static Dialog showDialog(@NonNull Context context,
            Object message,
            Object positiveText,
            DialogInterface.OnClickListener positiveListener,
            Object negativeText,
            DialogInterface.OnClickListener negativeListener) {
        // No title is passed, so the title view is hidden.
        Dialog dialog = createDialog(context, null, message, positiveText, positiveListener, negativeText,
                negativeListener);
        dialog.show();
        return dialog;
    }

    public static Dialog createDialog(@NonNull Context context,
            Object title,
            Object message,
            Object positiveText,
            DialogInterface.OnClickListener positiveListener,
            Object negativeText,
            DialogInterface.OnClickListener negativeListener) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(context);
        // For a finishing activity, the dialog is returned with no text or listeners set.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        // Each argument goes through resolveText: null becomes an empty string, an Integer is
        // looked up as a string resource, and anything else uses toString.
        dialog.setSimpleTitle(Utils.resolveText(context, title));
        dialog.setMessage(Utils.resolveText(context, message));
        dialog.setPositiveButton(Utils.resolveText(context, positiveText), positiveListener);
        dialog.setNegativeButton(Utils.resolveText(context, negativeText), negativeListener);
        return dialog;
    }

    public static class SimpleAlertDialog extends Dialog implements View.OnClickListener {

        private Context mContext;
        /**
         * Share of the display width given to the dialog. For example, 0.85 on a 1080-pixel-wide
         * display yields a 918-pixel window.
         */
        private float widthRatio = 0.85f;

        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText, negativeText;
        /**
         * Each listener is called with this dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE
         * constant. Either may be null, in which case its button only dismisses.
         */
        private OnClickListener positiveListener, negativeListener;
        private TextView tvTitle, messageView;
        private Button positiveButton, negativeButton;
        private View viewDivider;

        public SimpleAlertDialog(Context context) {
            super(context, R.style.Dialog);
            this.mContext = context;
        }

        /**
         * @param context Context
         * @param widthRatio float 0.0f - 1.0f 对话框大小占屏幕宽度的比例
         */
        public SimpleAlertDialog(Context context, float widthRatio) {
            super(context, R.style.Dialog);
            this.mContext = context;
            this.widthRatio = widthRatio;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            View contentView = View.inflate(mContext, R.layout.lib_core_simple_dialog, null);
            tvTitle = (TextView) contentView.findViewById(R.id.title);
            messageView = (TextView) contentView.findViewById(R.id.message);
            viewDivider = contentView.findViewById(R.id.view_divider);
            negativeButton = (Button) contentView.findViewById(R.id.btn_cancel);
            negativeButton.setOnClickListener(this);
            positiveButton = (Button) contentView.findViewById(R.id.btn_commit);
            positiveButton.setOnClickListener(this);

            // Applies values set before onCreate; at that time every view was still null, so the
            // setters only filled fields.
            refreshViews();

            setContentView(contentView);
            // The width is scaled by widthRatio and truncated to int; the height wraps the
            // content.
            int with = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthRatio);
            getWindow().setLayout(with, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(R.style.Animation_SimpleDialog);
            setCanceledOnTouchOutside(false);
        }

        private void refreshViews() {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // Runs after both button visibilities are set, because the divider depends on both of
            // them.
            updateDividerVisibility();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Buttons are told apart by id: btn_cancel is the negative button and btn_commit the
            // positive one.
            if (id == R.id.btn_cancel) {
                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                // The listener runs first and may dismiss the dialog itself, so dismiss is called
                // only if the dialog is still showing.
                if (isShowing()) {
                    dismiss();
                }
            } else if (id == R.id.btn_commit) {
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        }

        public Dialog setSimpleTitle(int titleId) {
            // Context.getText keeps any styling in the resource text.
            return setSimpleTitle(mContext.getText(titleId));
        }

        /**
         * Returns this so calls can be chained. Once the views exist, empty text hides the title
         * view immediately.
         */
        public Dialog setSimpleTitle(CharSequence title) {
            this.title = title;
            if (tvTitle != null) {
                if (!TextUtil.isEmpty(title)) {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public Dialog setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Dialog setMessage(CharSequence message) {
            this.message = message;
            if (messageView != null) {
                if (!TextUtils.isEmpty(message)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public Dialog setPositiveButton(int positiveTextId, OnClickListener positiveListener) {
            // A non-positive id gives empty text, which hides the button.
            return setPositiveButton(positiveTextId > 0 ? mContext.getText(positiveTextId) : "", positiveListener);
        }

        public Dialog setPositiveButton(CharSequence positiveText, OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            if (positiveButton != null) {
                if (!TextUtils.isEmpty(positiveText)) {
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveText);
                } else {
                    positiveButton.setVisibility(View.GONE);
                }
            }
            // Also called before onCreate; in that case it returns early, because the views are
            // still null.
            updateDividerVisibility();
            return this;
        }

        public Dialog setNegativeButton(int negativeTextId, OnClickListener negativeListener) {
            // Same as setPositiveButton: an id of 0 or less hides the negative button.
            return setNegativeButton(negativeTextId > 0 ? mContext.getText(negativeTextId) : "", negativeListener);
        }

        public Dialog setNegativeButton(CharSequence negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            if (negativeButton != null) {
                if (!TextUtils.isEmpty(negativeText)) {
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setText(negativeText);
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
            }
            updateDividerVisibility();
            return this;
        }

        /**
         * The divider separates the two buttons, so it shows only when both are VISIBLE. With one
         * button or none, it is hidden.
         */
        private void updateDividerVisibility() {
            if (positiveButton == null
                    || negativeButton == null
                    || viewDivider == null) {
                return;
            }

            boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
            boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;
            if (positiveVisible && negativeVisible) {
                viewDivider.setVisibility(View.VISIBLE);
            } else {
                viewDivider.setVisibility(View.GONE);
            }
        }
    }
}
