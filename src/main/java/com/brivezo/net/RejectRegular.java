/*
 * Three named choices, Abort, DiscardOldest and None, for rejection handling.
 */
package com.brivezo.net;

public enum RejectRegular {

    Abort, DiscardOldest, None

}
