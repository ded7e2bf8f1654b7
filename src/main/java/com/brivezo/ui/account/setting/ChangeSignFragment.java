/*
 * Binds the signature edit field and commit button of ChangeSignFragment, routing taps through a
 * debouncing listener.
 */
package com.brivezo.ui.account.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.brivezo.widget.EditTextLengthWatcher;

public class ChangeSignFragment extends FragmentBase implements View.OnClickListener {

    @Bind(R.id.edt_sign)
    EditText edtSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_sign, container, false);
        // Binding has to happen before setupViews, because edtSign stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    private void setupViews() {
        // Same 140 limit as the length watcher below; the filter blocks input past it, so change
        // both together.
        edtSign.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        edtSign.addTextChangedListener(new EditTextLengthWatcher(mContext, 140,"签名最多%1$s个字符哦"));
        edtSign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action submits; returning true consumes it, and any other
                // action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the stored signature on every resume, so unsaved edits are replaced and the
        // cursor goes to the end.
        edtSign.setText(UserManager.getSignature());
        edtSign.setSelection(edtSign.length());
        // The keyboard is raised after the text and selection are set, so it opens on a field that
        // already holds the stored signature.
        Utility.showSoftInputWindow(mContext, edtSign, 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding clears edtSign; the fragment must not read the field after this point.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_commit)
    @Override
    public void onClick(View v) {
        // Taps and the Done key share submit, so both follow the same checks.
        submit();
    }

    private void submit() {
        if(TextUtil.isEmpty(getInputSignature())){
            toast("请输入签名");
            return ;
        }

        // An unchanged signature closes the screen without any request.
        if(getInputSignature().equals(UserManager.getSignature())){
            finish();
            return;
        }

        // Both request callbacks dismiss this progress.
        Progress.showProgress(mContext);

        sendSignature();
    }

    private void sendSignature() {
        // Only the signature is set on the request body; the other fields of UserRegisterInfo keep
        // their defaults.
        UserRegisterInfo info = new UserRegisterInfo();
        info.signature = getInputSignature();
        AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                Progress.dismissProgress();

                toast("签名修改成功");

                // The stored signature changes only after the server accepts it, and it is read
                // from the field again at callback time.
                UserManager.updateSignature(getInputSignature());

                finish();
            }
            @Override
            public void onFailure(int status, String error, HttpResponse response) {
                Progress.dismissProgress();

                toast(error);
            }
        });
    }

    /**
     * Returns the raw text without trimming, so submit's empty check and its equality check
     * against the stored value both see the spaces exactly as typed.
     */
    private String getInputSignature(){
        return edtSign.getText().toString();
    }
}
