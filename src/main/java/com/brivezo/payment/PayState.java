/*
 * Integer outcome codes: None is -1, and Success, Failure and Cancel are 0 to 2.
 */
package com.brivezo.payment;

public interface PayState {
    int None = -1;
    int Success = 0;
    int Failure = 1;
    int Cancel = 2;
}
