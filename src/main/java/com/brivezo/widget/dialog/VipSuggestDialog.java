/*
 * Prompts a non-member with a two-button dialog built from string resources. The confirm button
 * opens the VIP charge screen, and the cancel button has a null listener, so it only closes the
 * dialog.
 */
package com.brivezo.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.ActivityCtrl;

/**
* 功能：非会员弹此框<br/>
*/
public class VipSuggestDialog
{
	/**
	 * The context is final so the anonymous listener can pass it on to ActivityCtrl.
	 */
	public static void show(final Context context)
	{
		MovieDialog.showDialog(context, R.string.tip_not_vip, 
				R.string.txt_become_vip, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ActivityCtrl.gotoChargeVip(context);
					}
				}, R.string.txt_cancel, null);
	}
}
