/*
 * Callback for a tap on a sticky header, giving its view, item position and header id.
 */
package com.brivezo.ptr.sticky.rv;

import android.view.View;

public interface IOnStickyRecyclerListener {
    void onStickyRecyclerHeaderClick(View view, int position, long id);
}
