/*
 * Shows the red packet help screen under the common title layout, and its close button finishes
 * the activity.
 */
package com.brivezo.ui.bonus;

import android.os.Bundle;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.ui.common.CommonTitleActivity;

public class ActivityRedPacketHelp extends CommonTitleActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_help);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
