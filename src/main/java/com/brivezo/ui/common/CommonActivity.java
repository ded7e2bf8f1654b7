/*
 * Base for the app's activities. It cancels the request tasks a page registered once the page is
 * destroyed, and reports page enter and exit statistics on resume and pause. It ends a launch that
 * only brought an existing task to the front, and copies the extra1 to extra4 strings from the
 * intent. The back key is turned into performBackPressed, and empty hooks are left for login
 * results and bus events.
 */
package com.brivezo.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivezo.app.BaseActivity;
import com.brivezo.core.StatisticComponent;
import com.brivezo.util.MonitorUtil;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.net.async.RequestTask;
import com.brivezo.util.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有Activity均继承与此Activity
 * 封装框架中所有Activity类的通用方法
 * 设定Activity的统一起始位置
 */
public class CommonActivity extends BaseActivity {

	/** Intent Extras */
	protected String extra1;
	protected String extra2;
	protected String extra3;
	protected String extra4;

  /**
   * Built from the runtime class, so an ActivityWebView instance reports enter_ActivityWebView and
   * exit_ActivityWebView.
   */
  private final String enterEventName = "enter_" + getClass().getSimpleName();
  private final String exitEventName = "exit_" + getClass().getSimpleName();

	/** 打印Tag，值为ActivityClassName */
  protected final String TAG = "kkz.ui." + getClass().getSimpleName();

  /** 页面发出的请求, 页面销毁时取消 */
  private final List<RequestTask<?, ?>> mRequestTasks = new ArrayList<RequestTask<?, ?>>();

  /** 记录页面发出的请求: 页面销毁后, 其回复不再交给页面 */
  protected void addAsyncTask(RequestTask<?, ?>... tasks) {
    // Tasks are only ever appended; a task added twice is cancelled twice on destroy.
    Collections.addAll(mRequestTasks, tasks);
  }

  @Override
  protected void onDestroy() {
    // Tasks are cancelled before super.onDestroy so their replies stop while the page is torn
    // down; the list is then cleared.
    for (RequestTask<?, ?> task : mRequestTasks) {
      task.cancel(true);
    }
    mRequestTasks.clear();
    super.onDestroy();
  }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    String name = getClass().getSimpleName() + ".onCreate";
    MonitorUtil.start(name);
		super.onCreate(savedInstanceState);
    // 判断是否已经存在task中，是则结束
    Intent intent = getIntent();
    // With this flag set the page finishes and the extras are not read, so extra1 to extra4 stay
    // null. A subclass onCreate still continues after this returns.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
    } else {
      readIntentExtras(); // 获取传递的参数
    }

	}

  @Override
  protected void onResume() {
    // This uses the same name as MonitorUtil.start in onCreate, so each end call pairs with that
    // start.
    String name = getClass().getSimpleName() + ".onCreate";
    MonitorUtil.end(name);
    super.onResume();
    // Pages whose fragments report their own page start and end, as CommonViewPagerActivity
    // declares, skip the activity-level call. Resume is reported either way.
    if (!isExistFragments()) {
      StatisticComponent.onPageStart(this);
    }
    StatisticComponent.onPageResume(this);

    StatisticComponent.event(mContext, enterEventName);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (!isExistFragments()) {
      StatisticComponent.onPageEnd(this);
    }
    StatisticComponent.onPagePause(this);

    StatisticComponent.event(mContext, exitEventName);
  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performBackPressed();
			// Returning true stops the default back handling, so closing depends entirely on
			// performBackPressed. Other keys go to the default.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

  /**
   * 用于子类处理通过Event Bus发送过来的事件
   */
  public void onSubscribedEvent(BaseEvent event) {
  }

  /**
   * 确定是否已经存在 fragment 的集合
   */
  protected boolean isExistFragments() {
    return false;
  }

  @Override
  protected boolean isSwipeBackEnable() {
    return true; // 默认打开右滑返回
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    extra1 = intent.getStringExtra("extra1");
    extra2 = intent.getStringExtra("extra2");
    extra3 = intent.getStringExtra("extra3");
    extra4 = intent.getStringExtra("extra4");
  }

  protected void showProgressDialog() {
    Progress.showProgress(this);
  }

  protected void showProgressDialog(String message) {
    Progress.showProgress(this, message);
  }

  protected void dismissProgressDialog() {
    Progress.dismissProgress();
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
}
