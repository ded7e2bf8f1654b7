/*
 * Callbacks for four pull states, each taking the pull mode, plus a setter for an
 * IPullEventListener.
 */
package com.brivezo.improver.prl;

public interface IPullRefreshBase {

    public void onPullToRefresh(PullMode mode);

    public void onReleaseToRefresh(PullMode mode);

    public void onDone(PullMode mode);

    public void onRefreshing(PullMode mode);

    public void setIPullEventListener(IPullEventListener listener);

}
