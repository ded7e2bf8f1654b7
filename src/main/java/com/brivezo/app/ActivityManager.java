/*
 * Keeps a process-wide stack recording how each transitory activity was launched, so a screen can
 * be rebuilt later instead of kept alive. startActivity saves the caller's own launch intent and
 * saved state, then starts the next screen. finishActivity pops the latest record and relaunches
 * it with the finish animations. init empties the stack, and finishActivity does nothing when the
 * stack is empty.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.framework.R;

import java.util.Stack;

public class ActivityManager {

	public static final String EXTRA_START_TYPE = "extra_start_type";
	public static final String EXTRA_SAVED_STATE = "extra_saved_state";

	public static final int START = 1;
	public static final int FINISH = 2;

	private static final Stack<IntentInfo> intentStack = new Stack<ActivityManager.IntentInfo>();

	/**
	 * Transition animation resources, resolved once when the class loads.
	 */
	private static final int startEnterAnim, startExitAnim, finishEnterAnim, finishExitAnim;
    static{
        startEnterAnim = R.anim.activity_start_enter;
        startExitAnim = R.anim.activity_start_exit;
        finishEnterAnim = R.anim.activity_finish_enter;
        finishExitAnim = R.anim.activity_finish_exit;
    }

	private static Intent createIntent(Context context, IntentInfo info){
		Intent intent = new Intent();

		// The component uses this app's package name, so only activities inside this app can be
		// relaunched.
		intent.setComponent(new ComponentName(context.getPackageName(), info.className));

		if (!TextUtils.isEmpty(info.action))
			intent.setAction(info.action);

		// Both zero and the IntentInfo default of -1 leave the flags unset.
		if (info.flags > 0)
			intent.setFlags(info.flags);

		if (info.extras != null)
			intent.putExtras(info.extras);

		// TransitoryActivity.onResume reads this extra back and hands it to restoreSavedState.
		if (info.savedState != null)
			intent.putExtra(EXTRA_SAVED_STATE, info.savedState);

		return intent;
	}

	private static IntentInfo createIntentInfo(TransitoryActivity activity, Intent intent){
		IntentInfo info = new IntentInfo();
		// Requires an intent with an explicit component; that class is the one relaunched later.
		info.className = intent.getComponent().getClassName();
		info.extras = intent.getExtras();
		info.action = intent.getAction();
		info.flags = intent.getFlags();
		info.savedState = activity.createSavedState();
		return info;
	}

	public static void finishActivity(Activity activity){
		if (intentStack.isEmpty())
			return;

		IntentInfo info = intentStack.pop();
		// A new instance is started from the saved record; the current activity is not finished
		// here.
		Intent intent = createIntent(activity, info);

		activity.startActivity(intent);
		activity.overridePendingTransition(finishEnterAnim, finishExitAnim);
	}

	public static void init(){
		intentStack.clear();;
	}

	/**
	 * NOTE: All transitory activity must be finished by ActivityManager
	 *
	 * @param intent
	 */
	public static void startActivity(TransitoryActivity activity, Intent intent){
		// Records the calling activity's own intent, not the one being started, so that
		// finishActivity returns to this screen.
		IntentInfo info = createIntentInfo(activity, activity.getIntent());
		intentStack.push(info);

		activity.startActivity(intent);
		activity.overridePendingTransition(startEnterAnim, startExitAnim);
	}

	public static class IntentInfo{
		private String className;
		private String action;
		private int flags = -1;
		private Bundle extras;
		private TransitoryActivity.SavedState savedState;
	}

}
