/*
 * Recorder states, each carrying an int code from 1 to 4 that mapIntToValue maps back to its
 * constant.
 */
package com.brivezo.record;

public enum RecorderState {

    PRESS(1), // 按下
    LOOSEN(2), // 松开
    CHANGE(3), // 改变
    SUCCESS(4);// 成功

    private int mIntValue;

    static RecorderState mapIntToValue(final int state) {
        for (RecorderState value : RecorderState.values()) {
            if (state == value.getIntValue()) {
                return value;
            }
        }

        // Unknown codes such as 0 or 5 fall back to PRESS rather than null.
        return RecorderState.PRESS;
    }

    private RecorderState(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }
}
