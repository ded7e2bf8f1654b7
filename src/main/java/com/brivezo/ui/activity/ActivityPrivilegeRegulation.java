/*
 * Shows the rules text of the privilege passed in the intent under "extra_privilege", on a white
 * background. The text is set in onResume rather than onCreate, so it is applied again each time
 * the screen comes back to the foreground.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.Privilege;

/**
 * 专场活动规则
 */
public class ActivityPrivilegeRegulation extends ActivityBaseCommonTitle {
    private TextView regulationView;
    
    private void bindViews() {
        regulationView = (TextView) findViewById(R.id.tv_regulation);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_regulation);
        bindViews();
        
        setBackground(com.brivezo.lib.lv.R.color.white);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Privilege privilege = getIntent().getParcelableExtra("extra_privilege");
        if (privilege != null) {
            regulationView.setText(privilege.getActivityContent());
        }
    }
}
