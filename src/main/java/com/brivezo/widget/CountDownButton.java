package com.brivezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivezo.widget.flat.FlatButton;

/**
 * A button that disables itself while counting down and re-enables on finish or cancel. With a
 * share key the start time is stored, so a later checkCountDownContinued with that key can resume
 * the count.
 */
public class CountDownButton extends FlatButton {

    public interface ICountDownListener {
        /**
         * each count down second
         * @param seconds seconds until finished
         */
        void onCountDown(long seconds);

        /**
         * reset to initial state
         */
        void onReset();
    }

    private int countDownSeconds = 60;     // count down seconds
    private int tickIntervalSeconds = 1;   // tick interval seconds
    private ValidcodeCountDownTimer countDownTimer;
    private ICountDownListener countDownListener;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set the count down duration.
     * @param countDownSeconds the whole count down seconds
     * @return this button
     */
    public CountDownButton setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
        return this;
    }

    /**
     * Set the entire count down duration, and the tick interval.
     * @param countDownSeconds the whole count down seconds
     * @param tickIntervalSeconds the tick interval, must less than countDownSeconds
     * @return this button
     * @see #setICountDownListener(ICountDownListener)
     */
    public CountDownButton settingCountDown(int countDownSeconds, int tickIntervalSeconds) {
        this.countDownSeconds = countDownSeconds;
        this.tickIntervalSeconds = tickIntervalSeconds;
        return this;
    }

    /**
     * Start timing
     */
    public void countDown() {
        countDown(null);
    }

    /**
     * Start timing
     *
     * @param shareKey key under which the start time is stored, may be empty
     */
    public void countDown(String shareKey) {
        if (!TextUtils.isEmpty(shareKey)) {
            // The start time is saved first so checkCountDownContinued below reads it back and
            // starts a nearly full countdown. apply updates the in-memory preferences at once.
            saveStartTime(shareKey);
        } else {
            // no stored start time to resume from, start a full count down
            startTimer(countDownSeconds * 1000);
            return;
        }

        checkCountDownContinued(shareKey);
    }

    /**
     * Resetting button status, stop the timer.
     */
    public void cancel() {
        cancel(null);
    }

    /**
     * Resetting button status, stop the timer.
     */
    public void cancel(String shareKey) {
        if (!TextUtils.isEmpty(shareKey)) {
            clearStartTime(shareKey);
        }
        reset();
    }

    /**
     * Check if the countdown can be continued, and continue it if so.
     *
     * @param shareKey key under which the start time is stored
     * @return true if the count down was continued
     */
    public boolean checkCountDownContinued(String shareKey) {
        long startTime = -1;
        if (!TextUtils.isEmpty(shareKey)) {
            startTime = readStartTime(shareKey);
        }

        // -1 means nothing is stored under the key.
        if (startTime != -1) {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - startTime;
            // Example: a 60 s countdown started 15000 ms ago resumes with 45000 ms left. A start
            // time in the future gives a negative duration, which startTimer clamps to the full
            // length.
            if (duration < countDownSeconds * 1000) {
                startTimer(countDownSeconds * 1000 - duration);
                return true;
            }
        }

        return false;
    }

    private void startTimer(long duration) {
        // Clamped to between 1 ms and the full length. A non-positive value becomes 1 ms, which
        // finishes almost at once and resets the button.
        if (duration > countDownSeconds * 1000) {
            duration = countDownSeconds * 1000;
        }
        if (duration <= 0) {
            duration = 1;
        }

        // Only one timer runs at a time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new ValidcodeCountDownTimer(duration, tickIntervalSeconds * 1000);
        countDownTimer.start();
    }


    class ValidcodeCountDownTimer extends CountDownTimer {

        public ValidcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncated, so 59999 ms reports 59.
            onCountDownTick(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            reset();
        }

    }

    private void onCountDownTick(long secondsUntilFinished) {
        // The first tick arrives as soon as the timer starts, so the button is disabled right
        // away.
        setEnabled(false);

        if (countDownListener != null) {
            countDownListener.onCountDown(secondsUntilFinished);
        }
    }

    private void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Shared by onFinish and cancel.
        setEnabled(true);

        if (countDownListener != null) {
            countDownListener.onReset();
        }
    }

    //    ----------------------------------------------------------------------------
    //    Share Preference
    //    ----------------------------------------------------------------------------
    private long readStartTime(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return pref.getLong(key, -1);
    }

    private void saveStartTime(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        long currentTime = System.currentTimeMillis();
        editor.putLong(key, currentTime);
        editor.apply();
    }

    private void clearStartTime(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.apply();
    }

    private String getPreferenceName() {
        // There is one preference file per context class and view id. Buttons without an id share
        // the id -1, and with it their stored start times.
        return getContext().getClass().getSimpleName() + "_" + getId();
    }

    //    ----------------------------------------------------------------------------
    //    ICountDownListener
    //    ----------------------------------------------------------------------------

    /**
     * Set the count down listener.
     * @param listener the listener to notify
     * @see #settingCountDown(int, int)
     */
    public void setICountDownListener(ICountDownListener listener) {
        this.countDownListener = listener;
    }
}
