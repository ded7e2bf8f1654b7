/*
 * Shows a dialog with a frame animation for voice recording. onCreate takes the AnimationDrawable
 * from the image's background, and show() restarts it each time the dialog appears.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;

public class VoiceRecordAnimDialog extends Dialog
{
	private Context mContext;
	/**
	 * Set in onCreate; the first show() creates the dialog before it is used here.
	 */
	private AnimationDrawable animRecording;

	public VoiceRecordAnimDialog(Context context)
	{
		super(context, R.style.Style_Dialog_VoiceAdd);

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		View view = ViewUtil.inflate(mContext, R.layout.dialog_voice_record_anim);
		ImageView ivRecording = (ImageView) view.findViewById(R.id.iv_recording);
		// The layout must give this image an AnimationDrawable background, or the cast fails.
		animRecording = (AnimationDrawable) ivRecording.getBackground();

		setContentView(view);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show()
	{
		super.show();

		// Stopping first makes start() replay the animation from its first frame, because start()
		// does nothing while the animation is already running.
		animRecording.stop();
		animRecording.start();
	}
}
