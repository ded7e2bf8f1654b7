/*
 * Static factories for MaterialDialog confirmation dialogs. The int overloads turn string
 * resources into text with TextUtil.getString, and every showDialog overload ends in createDialog.
 * createDialog returns null for a finished Activity, so showDialog can return null too. The title,
 * the message and each button are added only when their text is non-empty. BrivezoDialog keeps its
 * message, button texts and listeners in fields, so its setters work before onCreate, when
 * refreshContent applies the stored values, and after it, when they update the views directly.
 */
package com.brivezo.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivezo.android.R;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.TextUtil;

/**
 * Static factories for confirmation dialogs built on MaterialDialog. BrivezoDialog is a variant
 * that uses its own layout.
 */
public final class MovieDialog {

    private static final boolean ENABLED = true;

    static class BrivezoDialog extends Dialog implements View.OnClickListener {
        /**
         * Fraction of the window width used as the dialog width, e.g. a width of 1080 px gives
         * (int)(1080 * 0.85) = 918 px.
         */
        private static final float WIDTH_RATIO = 0.85f;

        /**
         * Held in fields so values set before onCreate survive until refreshContent copies them
         * into the views.
         */
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private TextView messageView;
        private View viewDivider;
        private Button cancelButton;
        private Button commitButton;

        BrivezoDialog(Context context) {
            super(context, R.style.Dialog);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The views are looked up first, then refreshContent applies the stored texts, and
            // only then is the view set as content.
            View view = View.inflate(getContext(), R.layout.dialog_default, null);
            messageView = (TextView) view.findViewById(R.id.message);
            viewDivider = view.findViewById(R.id.view_divider);
            cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);
            commitButton = (Button) view.findViewById(R.id.btn_commit);
            commitButton.setOnClickListener(this);

            refreshContent();

            setContentView(view);

            Window window = getWindow();
            if (window != null) {
                // The first element of the computed size is used as the width; the height wraps
                // the content.
                int[] sizes = FitterUtil.calcWindowSize(window);
                int w = (int) (sizes[0] * WIDTH_RATIO);
                window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.Animation_SimpleDialog);
            }

            setCanceledOnTouchOutside(false);
        }

        private void refreshContent() {
            // Null or empty text hides the view instead of showing a blank message or button.
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setText(positiveText);
            } else {
                commitButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeText);
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            // Runs after both buttons' visibility is final, because the divider depends on both.
            updateDivider();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_commit:
                    if (positiveListener != null) {
                        // The listener runs before the dismiss check because it may already have
                        // dismissed the dialog; dismissing only while it is showing avoids a
                        // second dismiss.
                        positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    }
                    // 如果Dialog还在显示，则隐藏
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case R.id.btn_cancel:
                    if (negativeListener != null) {
                        negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // 如果Dialog还在显示，则隐藏
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }

        @NonNull
        Dialog setMessage(@StringRes int messageId) {
            // There is no check for id 0 here, unlike the button setters; the id must be a valid
            // resource, since getText throws Resources.NotFoundException otherwise.
            return setMessage(getContext().getText(messageId));
        }

        @NonNull
        Dialog setMessage(CharSequence message) {
            // Before onCreate only the field is set; afterwards the text is also copied into the
            // view, while the view's visibility is left as it was.
            this.message = message;

            if (messageView != null) {
                messageView.setText(message);
            }

            return this;
        }

        @NonNull
        Dialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            // An id of 0 or below becomes "", which hides the button.
            CharSequence text = textId > 0 ? getContext().getText(textId) : "";
            return setPositiveButton(text, listener);
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        Dialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Text and listener are stored even before the views exist, so refreshContent can
            // apply them in onCreate.
            positiveText = text;
            positiveListener = listener;

            if (commitButton != null) {
                if (!TextUtils.isEmpty(text)) {
                    commitButton.setVisibility(View.VISIBLE);
                    commitButton.setText(positiveText);
                } else {
                    commitButton.setVisibility(View.GONE);
                }
            }

            // Before onCreate the views are null and updateDivider does nothing; refreshContent
            // calls it again later.
            updateDivider();

            return this;
        }

        @NonNull
        Dialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            CharSequence text = textId > 0 ? getContext().getText(textId) : "";
            return setNegativeButton(text, listener);
        }

        @NonNull
        Dialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;

            if (cancelButton != null) {
                if (!TextUtils.isEmpty(text)) {
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(text);
                } else {
                    cancelButton.setVisibility(View.GONE);
                }
            }

            updateDivider();

            return this;
        }

        private void updateDivider() {
            // The null checks cover calls made before onCreate has looked up the views.
            if (commitButton != null && cancelButton != null && viewDivider != null) {
                boolean hasCommit = commitButton.getVisibility() == View.VISIBLE;
                boolean hasCancel = cancelButton.getVisibility() == View.VISIBLE;
                // The divider only separates two visible buttons; with one button or none it is
                // hidden.
                if (hasCommit && hasCancel) {
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    viewDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @StringRes int messageId,
                                    @StringRes int positiveId, @Nullable DialogInterface.OnClickListener positiveListener) {
        // Passes 0 for the negative id; the text TextUtil.getString returns for it decides whether
        // a negative button appears.
        return showDialog(context, messageId, positiveId, positiveListener, 0, null);
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @StringRes int messageId,
                                    @StringRes int positiveId, @Nullable DialogInterface.OnClickListener positiveListener,
                                    @StringRes int negativeId, @Nullable DialogInterface.OnClickListener negativeListener) {
        // Resources are turned into strings first, and the CharSequence overload then applies the
        // emptiness checks.
        String message = TextUtil.getString(context, messageId);
        String positive = TextUtil.getString(context, positiveId);
        String negative = TextUtil.getString(context, negativeId);
        return showDialog(context, message, positive, positiveListener, negative, negativeListener);
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @Nullable CharSequence message,
                                    @StringRes int positiveId, @Nullable DialogInterface.OnClickListener positiveListener,
                                    @StringRes int negativeId, @Nullable DialogInterface.OnClickListener negativeListener) {
        String positive = TextUtil.getString(context, positiveId);
        String negative = TextUtil.getString(context, negativeId);
        return showDialog(context, message, positive, positiveListener, negative, negativeListener);
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @Nullable CharSequence message,
                                    @Nullable CharSequence positive, @Nullable DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, message, positive, positiveListener, null, null);
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @Nullable CharSequence message,
                                    @Nullable CharSequence positiveText, @Nullable DialogInterface.OnClickListener positiveListener,
                                    @Nullable CharSequence negativeText, @Nullable DialogInterface.OnClickListener negativeListener) {
        // Passes a null title, so no title is set.
        return showDialog(context, null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    @Nullable
    public static Dialog showDialog(@NonNull Context context, @Nullable CharSequence title,
                                    @Nullable CharSequence message, @Nullable CharSequence positiveText,
                                    @Nullable DialogInterface.OnClickListener positiveListener,
                                    @Nullable CharSequence negativeText, @Nullable DialogInterface.OnClickListener negativeListener) {
        Dialog dialog = createDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
        // A null dialog means the context was a finished Activity, and nothing is shown.
        if (dialog != null) {
            dialog.show();
        }

        return dialog;
    }

    @Nullable
    public static Dialog createDialog(@NonNull Context context, @Nullable CharSequence title,
                                      @Nullable CharSequence message, @Nullable CharSequence positive,
                                      @Nullable DialogInterface.OnClickListener positiveListener) {
        return createDialog(context, title, message, positive, positiveListener, null, null);
    }

    @Nullable
    public static Dialog createDialog(@NonNull Context context, @Nullable CharSequence title,
                                      @Nullable CharSequence message, @Nullable CharSequence positiveText,
                                      @Nullable DialogInterface.OnClickListener positiveListener,
                                      @Nullable CharSequence negativeText, @Nullable DialogInterface.OnClickListener negativeListener) {
        MaterialDialog dialog = null;

        // Returns null without building anything when FitterUtil.isFinished reports the Activity
        // as finished; non-Activity contexts skip this check.
        if (context instanceof Activity && FitterUtil.isFinished((Activity) context)) {
            return dialog;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }
        // Empty positive text means no positive button at all, so with both texts empty the dialog
        // has no buttons. The positive text uses the theme's colorPrimary attribute, and the
        // negative text uses the app_gray colour resource.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.positiveText(positiveText)
                    .positiveColorAttr(R.attr.colorPrimary)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The listener may be null, in which case this callback does nothing
                            // with the click.
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.negativeText(negativeText)
                    .negativeColorRes(R.color.app_gray)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });
        }

        dialog = builder.build();
        return dialog;
    }

    public static void showNetworkDisabledDialog(Context context) {
        // One-button notice whose confirm text comes from the core library resources, with no
        // listener.
        showDialog(context, R.string.network_disabled, com.brivezo.core.R.string.confirm, null);
    }

}
