/*
 * Hosts one settings page chosen by the string extra under EXTRA_SETTING_TYPE. SettingType maps
 * that string to a title and a fragment class, and the fragment is placed into lay_setting.
 */
package com.brivezo.ui.account.setting;

import android.os.Bundle;

import com.brivezo.android.R;
import com.brivezo.app.FragmentUtils;
import com.brivezo.model.helper.SettingType;
import com.brivezo.ui.common.CommonTitleActivity;

public class ActivitySettingAccount extends CommonTitleActivity {

	/**
	 * Intent key that callers must set. A missing or unmapped value leaves the title unchanged and
	 * shows no fragment.
	 */
	public static final String EXTRA_SETTING_TYPE = "extra_setting_type";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_account);

		String contentType = getIntent().getStringExtra(EXTRA_SETTING_TYPE);
		SettingType.Content content = SettingType.getFragmentByContentType(contentType);
		if (content != null) {
			setTitleText(content.titleResId);
			showSettingFragment(content.fragmentType);
		}
	}
	
	private void showSettingFragment(Class<?> fragmentType) {
		replace(R.id.lay_setting, 
				FragmentUtils.create((Class) fragmentType), 
				null);
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
