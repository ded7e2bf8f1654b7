/*
 * Row kinds returned by getItemViewType and checked in onCreateViewHolder.
 */
package com.brivezo.improver.recyclerview;

public interface ViewTypes {
    public static final int HEADER = 0;
    public static final int NORMAL = 1;
    public static final int FOOTER = 2;
}
