/*
 * Shows a feedback form with a text box capped at 140 characters, a label showing how many
 * characters remain, and a checkbox for attaching a log. When the text is non-empty, the feedback
 * is posted first and, if the box is checked, a log zip is then built and uploaded. When the text
 * is empty, the flow goes straight to the log upload. The log path builds the zip on a new thread,
 * then on the main thread passes the path to uploadLog. uploadLog reports back through the same
 * Observer, so one onCompleted or onError ends the progress spinner, shows a toast and, on
 * success, closes the screen.
 */
package com.brivezo.ui.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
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

public class FeedbackFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Serves both as the hard input limit and as the base of the remaining count.
     */
    private static final int INPUT_MAX_LENGTH = 140;

    @BindView(R.id.edt_feedback)
    EditText edtFeedback;
    @BindView(R.id.tv_remain_count)
    TextView tvRemainCount;
    @BindView(R.id.chk_log)
    MaterialCheckBox chkLog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    private void initViews() {
        // Keeps typed text at 140 characters or fewer, so the remaining count stays at or above
        // zero.
        edtFeedback.setFilters(new InputFilter[] { new InputFilter.LengthFilter(INPUT_MAX_LENGTH) });
        edtFeedback.addTextChangedListener(new EditTextLengthWatcher(mContext, INPUT_MAX_LENGTH, "最多输入%1$s个字哦～") {

            @Override
            public void notifyInputTextChanged() {
                // Updates only the text on each change, so 130 typed characters give 10; the label
                // color is set only by the private notifyInputTextChanged that runs on resume.
                FeedbackFragment.this.tvRemainCount.setText(INPUT_MAX_LENGTH - edtFeedback.length() + "个字");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the count and color for any text already present, then asks Utility to open the
        // soft keyboard on the edit box.
        notifyInputTextChanged();
        Utility.showSoftInputWindow(mContext, edtFeedback, 200);
    }

    private void notifyInputTextChanged() {
        int len = edtFeedback.length();
        // At or above the cap the label turns pink and reads zero; below it the label turns gray
        // and shows 140 minus the length, so 40 characters show 100.
        if (len >= INPUT_MAX_LENGTH) {
            tvRemainCount.setTextColor(color(R.color.app_pink));
            tvRemainCount.setText("0个字");
        } else {
            tvRemainCount.setTextColor(color(R.color.app_gray_light));
            tvRemainCount.setText(INPUT_MAX_LENGTH - len + "个字");
        }
    }

    @OnClick({ R.id.btn_send, R.id.lay_chk_log })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // Validation is skipped when a log is to be sent, so an empty message with the box
            // checked still goes through.
            if (!chkLog.isChecked() && !VerifyUtil.isInputLegal(mContext, edtFeedback)) {
                return;
            }

            Progress.showProgress(mContext);
            // Non-empty text goes through submitFeedback, which may chain the log upload; empty
            // text skips the feedback post and sends only the log.
            if (edtFeedback.length() > 0) {
                submitFeedback();
            } else {
                createAndUploadLog();
            }
            break;
        case R.id.lay_chk_log:
            // Tapping the whole row toggles the checkbox, not only tapping the box itself.
            chkLog.toggle();
            break;
        }
    }

    private void submitFeedback() {
        FeedbackQuery.add(mContext, getFeedbackText(), new Callback<Void>() {
            @Override
            public void onSuccess(Void entity, HttpResponse response) {
                // When a log is wanted, it is sent after both success and failure of the text
                // post, and the log upload's result alone decides the final toast and whether the
                // screen closes.
                if (chkLog.isChecked()) {
                    createAndUploadLog();
                } else {
                    toast(R.string.status_feedback_success);
                    Progress.dismissProgress();
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String reason, HttpResponse response) {
                if (chkLog.isChecked()) {
                    createAndUploadLog();
                } else {
                    Progress.dismissProgress();
                    toast(reason);
                }
            }
        });
    }

    private void createAndUploadLog() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Zipping runs on a fresh thread because it works with files; a failure goes
                    // to onError, which shows the exception's message.
                    String filePath = NetworkMonitor.getInstance().createLogZipFile(mContext);
                    subscriber.onNext(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String filePath) {
                // Passes this Observer along, so uploadLog's callback ends the chain by calling
                // onCompleted or onError directly; the source itself only emits or errors.
                uploadLog(filePath, this);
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
                // Falls back to a fixed retry message when the exception has no message, for
                // example an upload failure with an empty reason.
                String tipMsg = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "发送失败，请您稍后重试";
                toast(tipMsg);
            }
        });
    }

    private void uploadLog(final String filePath, final Observer observer) {
        AppQuery.uploadLog(mContext, filePath, new Callback<Void>() {
            @Override
            public void onSuccess(Void entity, HttpResponse response) {
                File logFile = new File(filePath);
                // The zip is deleted only after a successful upload; on failure it stays on disk.
                if (logFile.exists()) {
                    logFile.delete();
                }

                observer.onCompleted();
            }

            @Override
            public void onFailure(int errorCode, String reason, HttpResponse response) {
                // The server's reason becomes the exception message, which onError shows as the
                // toast.
                observer.onError(new RuntimeException(reason));
            }
        });
    }

    private String getFeedbackText() {
        return edtFeedback.getText().toString();
    }
}
