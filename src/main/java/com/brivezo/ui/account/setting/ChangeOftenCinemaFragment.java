/*
 * Edits the user's usual cinema. ButterKnife binds the input and the commit button in onCreateView
 * and releases them in onDestroyView. Each resume reloads the stored value and shows the keyboard.
 * Submitting by button or Done rejects empty text, closes when unchanged, and otherwise sends the
 * value through AccountQuery.updateUserDetail behind a progress indicator. On success the input's
 * text is saved locally and the screen closes.
 */
package com.brivezo.ui.account.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.brivezo.util.Utility;
import com.brivezo.widget.ClearableEditText;

/**
 * 修改常去的影院
 *
 */
public class ChangeOftenCinemaFragment extends FragmentBase implements View.OnClickListener{

    /**
     * Set by the generated ViewBinder and nulled by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.edt_often_cinema)
    ClearableEditText cinemaInput;

    public ChangeOftenCinemaFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_often_cinema, container,false);
        // Binding must come before initEditor, because cinemaInput is null until the binder sets
        // it.
        ButterKnife.bind(this, rootView);
        initEditor();
        return rootView;
    }

    private void initEditor() {
        cinemaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done submits; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the stored value replaces any unsaved edit.
        cinemaInput.setText(UserManager.getOftenCinema());
        // The cursor goes to the end of the reloaded text; the 200 argument is passed as given to
        // Utility.
        cinemaInput.setSelection(cinemaInput.length());
        Utility.showSoftInputWindow(mContext, cinemaInput, 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cinemaInput, so callbacks that run after the view is gone cannot use the field.
        ButterKnife.unbind(this);
    }

    /**
     * Wired by the ViewBinder with a debounced listener, so rapid taps submit once.
     */
    @OnClick(R.id.btn_commit)
    @Override
    public void onClick(View v) {
        submit();
    }

    private void submit(){
        // No trim here, so whitespace-only text passes and is sent.
        if (TextUtil.isEmpty(getCinemaText())) {
            toast("请输入常去的影院");
        } else if (getCinemaText().equals(UserManager.getOftenCinema())) {
            // An unchanged value closes the screen without a request.
            finish();
        } else {
            Progress.showProgress(mContext);
            updateCinema();
        }
    }

    private void updateCinema(){
        UserRegisterInfo registerInfo = new UserRegisterInfo();
        // Only oftenCinema is filled in the request.
        registerInfo.oftenCinema = getCinemaText();

        AccountQuery.updateUserDetail(mContext, registerInfo, new Callback<User>() {

            @Override
            public void onSuccess(User user, HttpResponse response) {
                // Progress closes first. The saved value is the input's text when the response
                // arrives, not data from the response.
                Progress.dismissProgress();
                toast("修改成功");
                // 保存本地数据
                UserManager.updateOftenCinema(getCinemaText());
                // 返回到上一级
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                Progress.dismissProgress();
                toast(errMsg);
            }
        });
    }

    /**
     * Reads the live input, so every check and the success callback see the current text.
     */
    private String getCinemaText() {
        return cinemaInput.getText().toString();
    }

}
