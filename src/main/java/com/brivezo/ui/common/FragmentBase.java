/*
 * Base for the app's fragments. On resume and pause it reports enter and exit events and page
 * start and end, unless isStateEnable turns this off. It cancels the request tasks registered
 * through addAsyncTask when destroyed, and reads a restore-view flag from its arguments. finish
 * closes the host activity.
 */
package com.brivezo.ui.common;

import android.os.Bundle;

import com.brivezo.app.BaseFragment;
import com.brivezo.core.StatisticComponent;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.net.async.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment基类，统计页面的进入与退出 */
public class FragmentBase extends BaseFragment {

  public static final String KEY_NEED_RESTORE_VIEW = "key_need_restore_view";
  private final String enterEventName = "enter_" + getClass().getSimpleName();
  private final String exitEventName = "exit_" + getClass().getSimpleName();
  protected boolean mNeedRestoreView; // 是否需要保留view
  /** 页面发出的请求, 页面销毁时取消 */
  private final List<RequestTask<?, ?>> mRequestTasks = new ArrayList<RequestTask<?, ?>>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // Fragments created without arguments keep the default of false.
      mNeedRestoreView = args.getBoolean(KEY_NEED_RESTORE_VIEW, false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning false from isStateEnable turns off both the events and the page start and end
    // calls.
    if (isStateEnable()) {
      StatisticComponent.event(mContext, enterEventName);
      StatisticComponent.onPageStart(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (isStateEnable()) {
      StatisticComponent.event(mContext, exitEventName);
      StatisticComponent.onPageEnd(this);
    }
  }

  /** The string of resId, or "" once the fragment has left its activity (the older pages read texts here) */
  protected String obtainString(int resId) {
    return mContext != null ? mContext.getString(resId) : "";
  }

  /** 记录页面发出的请求: 页面销毁后, 其回复不再交给页面 */
  protected void addAsyncTask(RequestTask<?, ?>... tasks) {
    Collections.addAll(mRequestTasks, tasks);
  }

  @Override
  public void onDestroy() {
    for (RequestTask<?, ?> task : mRequestTasks) {
      // This uses the same cancel-then-clear order as CommonActivity, ahead of super.onDestroy.
      task.cancel(true);
    }
    mRequestTasks.clear();
    super.onDestroy();
  }

	/** 接收分发的事件 */
  public void onSubscribedEvent(BaseEvent event) {
		// implements in subclass if needed
	}

  /**
   * 是否启用页面统计
   */
  protected boolean isStateEnable() {
    return true;
  }

  @Override
  public void finish() {
    // Does nothing when the fragment is detached or the activity is already finishing, so repeated
    // calls do not finish it twice.
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().finish();
    }
  }
}
