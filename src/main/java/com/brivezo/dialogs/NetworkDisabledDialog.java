/*
 * Shows the network-disabled message with a confirm button through MovieDialog.showDialog, passing
 * no listeners and 0 as the negative text id.
 */
package com.brivezo.dialogs;

import com.brivezo.app.dialog.MovieDialog;
import android.content.Context;

import com.brivezo.android.R;

public final class NetworkDisabledDialog {

    public static void show(Context context){
        MovieDialog.showDialog(context, R.string.msg_network_disabled, com.brivezo.core.R.string.confirm, null, 0, null);
    }
}
