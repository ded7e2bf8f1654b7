/*
 * Collects feedback text of up to 140 characters and, optionally, an uploaded log, then closes the
 * screen. onClick checks the input, shows a progress dialog and starts either submitFeedback or
 * uploadLogFile; submitFeedback goes on to uploadLogFile whenever the log box is ticked, whatever
 * the result of the text request. uploadLogFile zips the logs on a new thread and then hands the
 * path to uploadLog together with its own observer, so the network callback ends the stream. Each
 * finishing path dismisses the progress dialog, and only the success paths call finish.
 */
package com.brivezo.ui.fragments.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.net.Callback;
import com.brivezo.net.log.NetworkMonitor;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.query.FeedbackQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.EditTextLengthWatcher;
import com.brivezo.widget.material.MaterialCheckBox;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentFeedback extends FragmentBase implements View.OnClickListener{
    /**
     * Fields are filled by ButterKnife.bind in onCreateView and set back to null by unbind in
     * onDestroyView.
     */
    @Bind(R.id.edt_feedback)
    EditText edtFeedback;
    @Bind(R.id.tv_remain_count)
    TextView tvRemainCount;
    @Bind(R.id.chk_log)
    MaterialCheckBox chkLog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);

        setupInput();

        return view;
    }

    private void setupInput() {
        // The filter caps the text at 140 characters, so the remaining count never goes negative:
        // 25 typed characters leave 115.
        edtFeedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        edtFeedback.addTextChangedListener(new EditTextLengthWatcher(mContext, 140,"最多输入%1$s个字哦～") {
            @Override
            public void notifyInputTextChanged() {
                // Unlike updateRemainCount, this changes only the text and leaves the colour as it
                // was.
                tvRemainCount.setText((140 - edtFeedback.length()) + "个字");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateRemainCount();
        Utility.showSoftInputWindow(mContext, edtFeedback, 200);
    }

    private void updateRemainCount() {
        int count = edtFeedback.length();
        // Because of the 140-character filter, count can reach 140 but not exceed it; at that
        // limit the label turns pink and shows zero.
        if(count >= 140){
            tvRemainCount.setTextColor(color(R.color.app_pink));
            tvRemainCount.setText("0个字");
        }else{
            tvRemainCount.setTextColor(color(R.color.app_gray_light));
            tvRemainCount.setText((140 - count) + "个字");
        }
    }

    @OnClick({R.id.btn_send, R.id.lay_chk_log})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // With the log box ticked the input check is skipped, so an empty message still
                // sends the log on its own.
                if(!chkLog.isChecked() && !VerifyUtil.isInputLegal(mContext, edtFeedback)){
                    return;
                }

                Progress.showProgress(mContext);
                // Non-empty text goes through submitFeedback, which handles the log afterwards;
                // otherwise only the log is uploaded.
                if(edtFeedback.length() > 0){
                    submitFeedback();
                }else{
                    uploadLogFile();
                }

                break;

            case R.id.lay_chk_log:
                chkLog.toggle();
                break;
                
            default:
                break;
        }
    }

    private void submitFeedback() {
        FeedbackQuery.add(mContext, getContent(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                // The checkbox is read when the response arrives, not when send was pressed.
                if(chkLog.isChecked()){
                    // 上传日志文件
                    uploadLogFile();
                }else{
                    // 成功，结束界面
                    toast(R.string.status_feedback_success);
                    Progress.dismissProgress();
                    finish();
                }
            }
            @Override
            public void onFailure(int status, String error, HttpResponse response) {
                // A failed text submission still goes on to the log upload when the box is ticked,
                // and its error message is then not shown.
                if(chkLog.isChecked()){
                    // 上传日志文件
                    uploadLogFile();
                }else{
                    Progress.dismissProgress();
                    toast(error);
                }
            }
        });
    }
    
    private void uploadLogFile() {
        /**
         * 1.合并生成日志文件
         * 2.上传日志文件
         */
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path;
                try {
                    path = NetworkMonitor.getInstance().createLogZipFile(mContext);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(path);
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
            @Override
            public void onNext(String path) {
                // Passes this observer so the upload callback can end the stream through
                // onCompleted or onError.
                uploadLog(path, this);
            }

            @Override
            public void onCompleted() {
                Progress.dismissProgress();
                toast(R.string.status_feedback_success);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Progress.dismissProgress();
                // Falls back to a fixed message when the throwable has none, as with a
                // RuntimeException built from a null or empty error.
                String msg = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "发送失败，请您稍后重试";
                toast(msg);
            }
        });
    }
    
    /**
     * 上传日志文件
     */
    private void uploadLog(final String path, final Observer observer) {
        AppQuery.uploadLog(mContext, path, new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                // 删除日志文件
                File file = new File(path);
                // The zip is deleted only after a successful upload; after a failure it stays on
                // disk.
                if(file.exists()){
                    file.delete();
                }
                observer.onCompleted();
            }
            @Override
            public void onFailure(int status, String error, HttpResponse response) {
                // Wraps the server's error text so onError can show it as the toast.
                observer.onError(new RuntimeException(error));
            }
        });
    }

    private String getContent() {
        return edtFeedback.getText().toString();
    }
}
