/*
 * Index constants for the three movie detail tabs, numbered from zero.
 */
package com.brivezo.model.helper;

public final class MovieDetailTab {

    public static final int BUY_TICKET = 0;
    public static final int MOVIE_DETAIL = 1;
    public static final int MOVIE_COMMENT = 2;

}
