/*
 * Integer load priority levels, from LOW (0) to IMMEDIATE (3).
 */
package com.brivezo.imageloader;

public interface LoaderPriority {
    int LOW = 0;
    int NORMAL = 1; // Default
    int HIGH = 2;
    int IMMEDIATE = 3;
}
