/*
 * Terminal screen after a failed payment. It reports a pay-fail point on creation and hides the
 * title's back button. It offers two exits, both routed through the home page: the order manager,
 * or the home page itself to buy again. The hardware back key also goes to the home page instead
 * of just closing this screen.
 */
package com.brivezo.ui.purchase;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivezo.android.R;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ui.UIController;
import com.brivezo.ui.account.orderList.ActivityOrderManager;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.widget.TitleLayout;

public class ActivityPayOrderFail extends CommonActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_fail);
		initView();
		
		BuryPoint.sendPoint(mContext, "pay-fail", null, null);
	}

	private void initView() {
		TitleLayout layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
		layTitleBar.setTitle(R.string.title_pay_order_finish);
		layTitleBar.hideBackButton();

		findViewById(R.id.btn_order).setOnClickListener(this);
		findViewById(R.id.btn_rebuy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order:// view order detail
			// Opens the order manager by way of the home page, tagged with the home page's name.
			UIController.returnHomepageForwardActivity(this, "homepager", ActivityOrderManager.class);
			break;
		case R.id.btn_rebuy:// order movie ticket again
			UIController.returnHomepage(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键回到首页
			UIController.returnHomepage(this);
			// Returning true stops the default back handling from also running.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
