/*
 * Base activity for screens launched through ActivityManager. On every resume it reads a
 * SavedState from the launch intent and passes it to restoreSavedState, so restoreSavedState may
 * run more than once.
 */
package com.brivezo.app;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class TransitoryActivity extends BaseActivity {

	@Override
    protected void onResume() {
		super.onResume();

		Intent intent = getIntent();

		SavedState savedState = intent.getParcelableExtra(ActivityManager.EXTRA_SAVED_STATE);
		restoreSavedState(savedState);
	}

	protected void restoreSavedState(SavedState savedState){

	}

	/**
	 * ActivityManager calls this before leaving the screen; the default null adds no extra, so
	 * restoreSavedState later receives null.
	 */
	public SavedState createSavedState(){
		return null;
	}

	/**
	 * Carries no fields yet; any fields a subclass adds must be written and read back in the same
	 * order.
	 */
	public static class SavedState implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}

		public SavedState(Parcel src) {

		}

		public SavedState() {

		}

		public final static Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
