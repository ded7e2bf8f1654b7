/*
 * Builds MaterialDialog confirmation dialogs whose texts are given as Object values and turned
 * into strings by Utils.resolveText. showDialog builds through createDialog and then shows the
 * result. The negative button is added only when its resolved text is non-empty, and either
 * listener may be null.
 */
package com.brivezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialDialogs {

    public static Dialog showDialog(Context context, Object contentId,
                                    Object positiveTextId, final DialogInterface.OnClickListener positiveListener) {
        // Passes null for the negative text and listener; whether a negative button appears then
        // depends on what Utils.resolveText returns for null.
        return showDialog(context, contentId, positiveTextId, positiveListener, null, null);
    }

    public static Dialog showDialog(@NonNull Context context, Object contentId,
                                    Object positiveTextId, final DialogInterface.OnClickListener positiveListener,
                                    Object negativeTextId, final DialogInterface.OnClickListener negativeListener) {
        Dialog dialog = createDialog(context, contentId, positiveTextId, positiveListener, negativeTextId, negativeListener);
        dialog.show();
        return dialog;
    }

    public static Dialog createDialog(@NonNull Context context, Object contentId,
                                    Object positiveTextId, final DialogInterface.OnClickListener positiveListener,
                                    Object negativeTextId, final DialogInterface.OnClickListener negativeListener) {
        // The positive text and callback are always set, unlike the negative ones;
        // autoDismiss(true) makes MaterialDialog close itself after a button press, so the
        // listeners need not dismiss it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(Utils.resolveText(context, contentId))
                .autoDismiss(true)
                .positiveText(Utils.resolveText(context, positiveTextId))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The MaterialDialog callback is adapted to a DialogInterface listener
                        // with BUTTON_POSITIVE; with a null listener the press only dismisses the
                        // dialog.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });

        String negativeText = Utils.resolveText(context, negativeTextId);
        // Only a non-empty resolved negative text adds the negative button and its callback;
        // otherwise the dialog has just the positive button.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.negativeText(negativeText)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });
        }

        // Built but not shown; showDialog calls show() on the result.
        return builder.build();
    }

}
