/*
 * Edits the user's nickname. The input is limited to 20 characters and is refilled from
 * UserManager on every resume with the keyboard shown. Submitting, by button or the keyboard's
 * Done action, rejects empty or whitespace-only text and closes without a request when nothing
 * changed. Otherwise it sends the nickname through AccountQuery.updateUserDetail. On success the
 * stored nickname is updated from the server's reply and the screen closes.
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

/**
 * 修改昵称界面
 * 
 * 
 */
public class ChangeNicknameFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Holds the text being edited; every check and the request read it afresh through getNickname.
     */
    private EditText nicknameInput;

    public ChangeNicknameFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_nickname, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        nicknameInput = (EditText) rootView.findViewById(R.id.edt_nickname);
        // 设置最大输入长度：20个字。
        nicknameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        // Both the length filter and this watcher use 20, so changing the limit means changing
        // both.
        nicknameInput.addTextChangedListener(new EditTextLengthWatcher(mContext, 20, "昵称最多%1$s个字哦"));
        nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action submits. Returning false for other actions leaves them to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Done runs the same path as the commit button.
					submit();
					handled = true;
				}
				return handled;
			}
		});

        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取原始数据
        nicknameInput.setText(UserManager.getUserDetailNickname());
        // After the text is reloaded, the cursor goes to its end so typing continues after the
        // current nickname.
        nicknameInput.setSelection(nicknameInput.length());
        // The 200 argument is passed as given to Utility.showSoftInputWindow.
        Utility.showSoftInputWindow(mContext, nicknameInput, 200);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			submit();
			break;
		}
	}

    /**
     * 保存修改
     */
	private void submit() {
		String nickname = getNickname();
		// Checks in order: empty, whitespace only, unchanged (which just closes with no request),
		// then send. The untrimmed text is compared and sent, so leading or trailing spaces count
		// as a change.
		if (TextUtil.isEmpty(nickname)) {
			// An empty box gets a resource message; whitespace alone gets the literal message in
			// the next branch.
			toast(R.string.msg_illegal_empty_nickname);
		} else if (this.getNickname().trim().length() == 0) {
			toast("昵称不能为空格哦");
		} else if (UserManager.getUserDetailNickname().equals(getNickname())) {
			finish();
		} else {
			// The progress shown here is dismissed in both request callbacks.
			Progress.showProgress(mContext);
			updateNickname();
		}
	}

    private String getNickname() {
        return nicknameInput.getText().toString();
    }

    /**
     * 发送请求修改昵称
     */
    private void updateNickname() {
        UserRegisterInfo registerInfo = new UserRegisterInfo();
        // The text is sent untrimmed, exactly as it passed the checks.
        registerInfo.nickName = getNickname();

        AccountQuery.updateUserDetail(mContext, registerInfo, new Callback<User>() {

            @Override
            public void onSuccess(User user, HttpResponse response) {
                // On success the local nickname is taken from the server's user detail, not from
                // the input.
                Progress.dismissProgress();
                toast(R.string.status_update_nickname_success);
                // 保存本地数据
                UserManager.updateNickname(user.getDetail());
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

}
