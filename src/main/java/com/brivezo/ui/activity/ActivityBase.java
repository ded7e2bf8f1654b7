/*
 * Base activity that reads four string extras at creation and records enter and exit analytics
 * events plus page timing on resume and pause. It routes results for request code 102 to login
 * hooks and turns the back key into finishing with RESULT_CANCELED. When MonitorUtil is enabled,
 * it starts a timer before onCreate and stops it in onResume under the same label.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.brivezo.app.BaseActivity;
import com.brivezo.core.UMeng;
import com.brivezo.utils.MonitorUtil;

/** Activity基类 */
public class ActivityBase extends BaseActivity {

  /**
   * getClass() gives the runtime subclass, so a subclass named ActivityHome logs
   * enter_ActivityHome and exit_ActivityHome.
   */
  private final String enterEventName = "enter_" + getClass().getSimpleName();
  private final String exitEventName = "exit_" + getClass().getSimpleName();

  protected final String TAG = "ui." + getClass().getSimpleName();

  protected String extra1, extra2, extra3, extra4;

  protected void handleUrlOpenIntent() {
    Intent intent = getIntent();
    // Missing extras leave these fields null. This runs inside super.onCreate, so a subclass can
    // read the fields in its own onCreate once it has called super.
    extra1 = intent.getStringExtra("extra1");
    extra2 = intent.getStringExtra("extra2");
    extra3 = intent.getStringExtra("extra3");
    extra4 = intent.getStringExtra("extra4");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 登录请求的返回结果
    if (requestCode == 102) {
      if (resultCode == Activity.RESULT_OK) {
        performLoginSucceedResult(data);
      } else {
        performLoginFailedResult(data);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    if (MonitorUtil.isEnable()){
      MonitorUtil.getInstance().start(getClass().getSimpleName() + ".onCreate");
    }

    super.onCreate(savedInstanceState);
    handleUrlOpenIntent();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isConsumed = false;

    switch (keyCode) {
      // The back key is always consumed, whatever onBackButtonPressed returns, so the superclass
      // never receives it.
      case KeyEvent.KEYCODE_BACK: {// 处理back键
        onBackButtonPressed();
        isConsumed = true;

        break;
      }

      default:
        isConsumed = super.onKeyDown(keyCode, event);
        break;
    }

    return isConsumed;
  }

  /** 返回键: 返回上一页; 子类可先做自己的处理 */
  public boolean onBackButtonPressed() {
    performBackPressed();
    return true;
  }

  protected void performLoginFailedResult(Intent data) {
  }

  protected void performLoginSucceedResult(Intent data) {
  }

  @Override
  protected void onPause() {
    super.onPause();
    UMeng.event(mContext, exitEventName);
    UMeng.pause(this);

    UMeng.pageEnd(this);
  }

  @Override
  protected void onResume() {

    if (MonitorUtil.isEnable()){
      MonitorUtil.getInstance().end(getClass().getSimpleName() + ".onCreate");
    }

    super.onResume();

    UMeng.event(mContext, enterEventName);
    UMeng.resume(this);

    UMeng.pageStart(this);
  }

  public void performBack(int resultCode) {
    performBack(resultCode, getIntent());
  }

  /**
   * The given intent is returned as result data; performBack(int) passes the activity's own
   * starting intent.
   */
  public void performBack(int resultCode, @NonNull Intent intent) {
    setResult(resultCode, intent);
    finish();
  }

  public void performBackPressed() {
    performBack(Activity.RESULT_CANCELED);
  }
}
