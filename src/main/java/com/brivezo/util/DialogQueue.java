/*
 * Shows dialogs one at a time. Each call queues its dialog, and if nothing is on screen it shows
 * the next queued one. That dialog gets a dismiss listener that clears currentDialog and calls
 * back in with null, which pulls the following dialog.
 */
package com.brivezo.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 对Dialog进行排队处理的类，让一些Dialog按顺序依次展示
 *
 */
public class DialogQueue {
    /**
     * 提供可以给{@link DialogQueue}依赖的弹框的默认接口
     */
    public interface ISequenceDialog {
        /**
         * The queue only advances on its own when the listener passed here runs on dismissal.
         */
        void addOnDismissListener(final DialogInterface.OnDismissListener onDismissListener);
    }

    /**
     * 队列的存储结构
     */
    private Queue<Dialog> pendingDialogs = new LinkedList<>();
    /**
     * 当前展示的弹框对象
     */
    private Dialog currentDialog;

    public DialogQueue() {
    }

    public void showDialogSequence(@Nullable Dialog dialog) {
        if (dialog != null) {
            pendingDialogs.offer(dialog);
        }

        // Dialog正在显示,直接返回
        if(currentDialog != null && currentDialog.isShowing()){
            return;
        }

        // A current dialog that exists but is no longer showing does not block the queue; the next
        // pending one replaces it.
        currentDialog = pendingDialogs.poll();
        if (currentDialog != null) {
            currentDialog.show();
            DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    currentDialog = null;
                    showDialogSequence(null);
                }
            };
            // setOnDismissListener holds a single listener and would replace one the dialog
            // already set, so ISequenceDialog dialogs receive it through their own method.
            if (currentDialog instanceof ISequenceDialog) {
                ((ISequenceDialog) currentDialog).addOnDismissListener(listener);
            } else {
                currentDialog.setOnDismissListener(listener);
            }
        }
    }
}
