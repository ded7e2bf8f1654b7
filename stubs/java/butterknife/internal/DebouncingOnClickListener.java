/*
 * Stand-in for ButterKnife (the hybrid 7.x/8.x runtime is not served on Maven Central as one artifact):
 * a click listener that takes one click and drops further clicks on any such listener until the
 * main thread has handled the clicks already queued.
 */
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static boolean enabled = true;
    private static Handler mainHandler;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // Posted to a main-thread Handler here, whereas ButterKnife posts it to the clicked
            // view.
            mainHandler.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
