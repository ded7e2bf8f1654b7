/*
 * Lets the user pick a birthday and send it to the server. Tapping the birthday button opens a
 * date picker that allows dates from 100 years ago to today. A picked date is written into the
 * button as yyyy-MM-dd. The commit button splits that text into year, month and day and sends them
 * through AccountQuery.updateUserDetail with a progress indicator. On success the stored user
 * birthday is updated and the screen closes; on failure the server's message is shown.
 */
package com.brivezo.ui.account.setting;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

import java.util.Calendar;

/**
 * 更改生日
 *
 */
public class ChangeBirthdayFragment extends FragmentBase implements View.OnClickListener{

    /**
     * Created on the first tap and kept for the fragment's life.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Its text is the only store of the picked date; submit reads it back from here.
     */
    private Button birthdayButton;

    public ChangeBirthdayFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_birthday, container,false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView){
        birthdayButton = (Button) rootView.findViewById(R.id.btn_birthday);
        birthdayButton.setOnClickListener(this);

        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_birthday:
                showDatePicker();
                break;
            case R.id.btn_commit:
                // parts is null when the button text is empty or does not split into exactly three
                // dash-separated fields.
                String[] parts = getBirthdayParts();
                if (parts == null) {
                    toast(R.string.msg_illegal_choose_birthday);
                }else{
                    // Progress is shown here and dismissed in both request callbacks.
                    Progress.showProgress(mContext);
                    submitBirthday(parts);
                }
                break;
        }
    }

    /**
     * Returns null for empty text or any count other than three fields. String.split drops
     * trailing empty strings, so "2001-06-" gives two fields and is rejected.
     */
    private String[] getBirthdayParts() {
        String[] parts = null;
        // Example: "2001-06-06" splits into "2001", "06", "06". The split depends on the
        // yyyy-MM-dd text set in onDateSet.
        String brithday = birthdayButton.getText().toString();// 2001-06-06
        if (!TextUtil.isEmpty(brithday)) {
            parts = brithday.split("-");
            // 合法的生日格式
            if (parts.length != 3) {
                parts = null;
            }
        }
        return parts;
    }

    private void showDatePicker(){
        // The dialog is built once and reused, so it reopens on the date last picked.
        if (datePickerDialog == null) {
            // 拿到日历实例，设置初始值
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // 最大日期、最小日期
            long maxDate = c.getTimeInMillis();
            // c is moved back only after year, month and day were read, so the initial selection
            // stays today.
            c.add(Calendar.YEAR, -100);
            // Example: on a day in 2024 the lower limit is the same day and time in 1924.
            long minDate = c.getTimeInMillis();
            // 日期控件
            datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // A new Calendar keeps the current time of day, but the date-only format hides
                    // it.
                    Calendar c = Calendar.getInstance();
                    // monthOfYear is zero-based like Calendar's month, so it passes straight
                    // through. The yyyy-MM-dd format then shows it one-based.
                    c.set(year, monthOfYear, dayOfMonth);
                    birthdayButton.setText(TimeUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }, year, month, day);
            // 可选生日的范围
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // The min and max limits are set on the picker once, when the dialog is built.
            datePicker.setMinDate(minDate);
            datePicker.setMaxDate(maxDate);
        }
        datePickerDialog.show();
    }

    private void submitBirthday(String[] parts){
        // Only year, month and day are filled; the other fields stay as a new UserRegisterInfo
        // leaves them.
        UserRegisterInfo registerInfo = new UserRegisterInfo();
        // The parts are sent as strings exactly as displayed, zero padding included, e.g. "06".
        registerInfo.year = parts[0];
        registerInfo.month = parts[1];
        registerInfo.day = parts[2];
        // 发送请求
        AccountQuery.updateUserDetail(mContext, registerInfo, new Callback<User>() {
            @Override
            public void onSuccess(User user, HttpResponse response) {
                // Progress is closed before the toast. The stored birthday is then replaced with
                // the detail the server returned, not the local text.
                Progress.dismissProgress();
                toast(R.string.status_update_birthday_success);
                // 保存修改的数据
                UserManager.updateBirthday(user.getDetail());
                // 返回上一级
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                Progress.dismissProgress();
                toast(errMsg);
            }
        });
    }

}
