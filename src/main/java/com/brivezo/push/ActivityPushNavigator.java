/*
 * Relays a tapped push: it reads the PushMessage extra (the same key string PushManager writes),
 * passes it to PushManager.openPushActivity, then finishes at once with no transition animation.
 */
package com.brivezo.push;

import android.os.Bundle;

import com.brivezo.ui.activity.ActivityBase;

public class ActivityPushNavigator extends ActivityBase {

    public static final String EXTRA_PUSH_MESSAGE = "extra_push_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushMessage message = getIntent().getParcelableExtra(EXTRA_PUSH_MESSAGE);

        PushManager.openPushActivity(this, message);

        finish();
    }

    @Override
    protected void onFinishActivityTransitionAnim() {
        //  DO NOT add activity transition animation
    }
}
