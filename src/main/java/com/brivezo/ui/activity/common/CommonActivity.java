/*
 * Base activity that adds timing, usage statistics, back-key routing and login-result dispatch to
 * BaseActivity. onCreate starts a timer when monitoring is loggable and onResume ends it, so the
 * measured span runs from creation to resume. Each resume and pause reports page events and a
 * named event. The back key goes to performBackPressed, and results for request 4001 go to the
 * login hooks. A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT calls finish; otherwise the four
 * extras are read.
 */
package com.brivezo.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivezo.app.BaseActivity;
import com.brivezo.core.StatisticComponent;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.util.MonitorUtil;

public class CommonActivity extends BaseActivity {

    public String extra1;
    public String extra2;
    public String extra3;
    protected String extra4;

    /**
     * Built from the runtime class, so a subclass reports its own name, for example
     * enter_ActivityWebView and exit_ActivityWebView.
     */
    private final String enterEventName = "enter_" + getClass().getSimpleName();
    private final String exitEventName = "exit_" + getClass().getSimpleName();

    public final String TAG = "kkz.ui." + getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MonitorUtil.isLoggable()) {
            MonitorUtil.getInstance().start(getClass().getSimpleName() + ".onCreate");
        }
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            readExtras();
        }
    }

    @Override
    public void onResume() {
        if (MonitorUtil.isLoggable()) {
            MonitorUtil.getInstance().end(getClass().getSimpleName() + ".onCreate");
        }
        super.onResume();
        // 统计Activity的用户使用状态
        if (!isExistFragments()) {
            StatisticComponent.onPageStart(this);
        }
        StatisticComponent.onPageResume(this);

        StatisticComponent.event(mContext, enterEventName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计Activity的用户使用状态
        if (!isExistFragments()) {
            StatisticComponent.onPageEnd(this);
        }
        StatisticComponent.onPagePause(this);

        StatisticComponent.event(mContext, exitEventName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run; subclasses
        // change back behaviour through performBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            performBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4001) {
            // Any result other than RESULT_OK, including a cancel, counts as a failed login.
            if (resultCode == Activity.RESULT_OK) {
                performLoginSucceedResult(data);
            } else {
                performLoginFailedResult(data);
            }
        }
	}

    /**
     * 用于子类处理通过Event Bus发送过来的事件
     */
    public void onSubscribedEvent(final BaseEvent event) {
    }

    /**
	 * 标识该Activity中是否存在Fagment
	 * <p>防止Activity与Fagment同时统计的嵌套事件</p>
	 */
    public boolean isExistFragments() {
    	return false;
    }

    /**
     * 执行成功登录后的结果，用于二次跳转后的处理
     */
    public <T> void performLoginSucceedResult(T response) {
        // sub pages implement
    }

    /**
     * 执行登录失败的结果，用于二次跳转后的处理
     */
    public <T> void performLoginFailedResult(T response) {
        // sub pages implement
    }

    /**
     * 读取跳转参数
     */
    private void readExtras() {
        // Each extra is null when it is absent from the Intent.
        final Intent intent = getIntent();
        extra1 = intent.getStringExtra("extra1");
        extra2 = intent.getStringExtra("extra2");
        extra3 = intent.getStringExtra("extra3");
        extra4 = intent.getStringExtra("extra4");
    }
}
