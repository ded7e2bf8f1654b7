/*
 * Shows a date picker with its own title, confirm and cancel buttons, and reports the chosen date
 * to an OnDateSetListener as milliseconds. The constructor inflates the layout, binds the
 * DatePicker with this dialog as its change listener and fills in the title. Each date change
 * passes through onDateChanged to updateTitle, which writes the date as text only while the
 * picker's calendar view is hidden. Confirm calls commitDate and then dismisses, while cancel only
 * dismisses. The picked year, month and day are saved into and restored from the instance state
 * Bundle under the three keys below.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 风格统一的DatePickerDialog
 *
 */
public class MovieDatePickerDialog extends Dialog implements OnClickListener, OnDateChangedListener {
    
 // The callback used to indicate the user is done filling in the date.
    public interface OnDateSetListener {
        /**
         * @param view The view associated with this listener.
         * @param time The date that was set, in milliseconds.
         */
        public abstract void onDateSet(DatePicker view, long time);
    }
    
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    
    /**
     * Pads month and day to two digits, so 5 becomes "05" and 12 stays "12".
     */
    private static final DecimalFormat formatter  = new DecimalFormat("00");
    
    private final DatePicker datePicker;
    private final OnDateSetListener listener;
    
    private final Button cancelButton;
    private final Button commitButton;
    
    private final TextView titleView;
    /**
     * Records whether the title currently shows the date text, so the fallback title is set once
     * when the calendar view appears rather than on every change.
     */
    private boolean titleShown = true;
    
    private final Calendar calendar;

    public MovieDatePickerDialog(Context context,
            int themeResId,
            OnDateSetListener callBack,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        super(context, themeResId);
        this.listener = callBack;

        calendar = Calendar.getInstance();
        
        View view = View.inflate(context, R.layout.dialog_date_picker, null);
        datePicker = (DatePicker) view.findViewById(com.brivezo.lib.lv.R.id.datePicker);
        // Registering this dialog as the listener routes every user change through onDateChanged
        // and so through updateTitle.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        
        titleView = (TextView) view.findViewById(R.id.tv_title);
        
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        setContentView(view);
        
        updateTitle(year, monthOfYear, dayOfMonth);
    }
    
    public MovieDatePickerDialog(Context context, OnDateSetListener listener,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        this(context, com.brivezo.lib.lv.R.style.Style_Dialog, listener, year, monthOfYear,
                dayOfMonth);
    }

    private void commitDate() {
        if (listener != null) {
            // Clearing focus makes the picker take any value still being typed into its fields
            // before the fields are read below.
            datePicker.clearFocus();
            // A fresh Calendar keeps the current time of day, because set with year, month and day
            // leaves hour, minute and second alone, so the reported milliseconds are the picked
            // day at the moment of confirming, not midnight.
            Calendar c = Calendar.getInstance();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onDateSet(datePicker, c.getTimeInMillis());
        }
    }
    
    /**
     * Shows the selected date in the title view while the calendar view is hidden.
     */
    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {
        if (!datePicker.getCalendarViewShown()) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The month is zero-based, so it is shifted by one for display: month 0 and day 7
            // appear as "01" and "07".
            titleView.setText(year + "-" +
                    formatter.format(monthOfYear + 1) + "-" +
                    formatter.format(dayOfMonth));
            titleShown = true;
        } else if (titleShown) {
            titleShown = false;
            setTitle(com.brivezo.lib.lv.R.string.date_picker_dialog_title);
        }
    }
    
    /** Gets the {@link DatePicker} contained in this dialog.
     *
     * @return The calendar view.
     */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            commitDate();
            dismiss();
            break;
        case R.id.btn_cancel:
            dismiss();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // The dialog takes 80% of the display width, e.g. 576 px on a 720 px screen; the height
        // follows the content.
        int dialogWidth = (int) (d.getWidth() * 0.8);
        getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(com.brivezo.lib.lv.R.style.Animation_AlertDialog);
    }
    
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        updateTitle(year, monthOfYear, dayOfMonth);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys match those written in onSaveInstanceState; a key that is absent reads as 0.
        int year = savedInstanceState.getInt(KEY_YEAR);
        int month = savedInstanceState.getInt(KEY_MONTH);
        int day = savedInstanceState.getInt(KEY_DAY);
        datePicker.init(year, month, day, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(KEY_YEAR, datePicker.getYear());
        state.putInt(KEY_MONTH, datePicker.getMonth());
        state.putInt(KEY_DAY, datePicker.getDayOfMonth());
        return state;
    }
    
    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param monthOfYear The date month.
     * @param dayOfMonth The date day of month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }
}
