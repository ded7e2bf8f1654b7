/*
 * Reads a GetuiMessage from the EXTRA_PUSH_MESSAGE intent extra, hands it to the registered
 * handler's openPushActivity, then finishes itself.
 */
package com.brivezo.library.push.getui;

import android.app.Activity;
import android.os.Bundle;

public class GetuiPushNavigator extends Activity {

    public static final String EXTRA_PUSH_MESSAGE = "extra_push_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GetuiMessage message =
                getIntent().getParcelableExtra(EXTRA_PUSH_MESSAGE);
        GetuiPushManager.IGetuiPushHandler handler = GetuiPushManager.getInstance().getGetuiPushHandler();
        if (handler != null) {
            handler.openPushActivity(this, message);
        }
        // Finishes even when no handler is registered.
        finish();
    }

}
