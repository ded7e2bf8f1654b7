/*
 * Receives each pull state change together with its pull mode.
 */
package com.brivezo.improver.prl;

public interface IPullEventListener {

    void onPullEvent(PullState state, PullMode mode);

}
