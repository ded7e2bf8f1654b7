/*
 * Shows the WeChat login screen. One button switches back to the default login view, and the other
 * records a login_submit event for WeChat and then starts WeChat login through the host.
 */
package com.brivezo.ui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.rx.RxUtils;

public class FragmentWeixinLogin extends FragmentLoginBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weixin_login, container, false);

		bindClickListeners(view);

		return view;
	}

	private void bindClickListeners(View v) {
		RxUtils.click(v.findViewById(R.id.btn_login), new Runnable() {
			@Override
			public void run() {
				showDefaultLogin();
			}
		});

		RxUtils.click(v.findViewById(R.id.btn_weixin_login), new Runnable() {
			@Override
			public void run() {
				// The event is sent before the forwarder's host check, so it is recorded even when
				// no login activity is attached.
				StatisticComponent.event(mContext, "login_submit", "platform", "微信");
				loginByWeixin();
			}
		});

	}

}
