/*
 * Shows a cinema feature's title in a full-screen dialog. onCreate inflates the layout, and
 * bindViews puts the title from the CinemaFeature given to the constructor into the tv_content
 * text. Tapping that text dismisses the dialog, as do the back key and a tap outside.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.util.ViewUtil;

/**
 * 影院特色对话框
 */
public class CinemaFeatureDialog extends Dialog implements View.OnClickListener {

    private final CinemaFeature feature;

    private TextView titleView;

    public CinemaFeatureDialog(Context context, CinemaFeature feature) {
        super(context, R.style.Dialog_FullScreen);

        this.feature = feature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_cinema_feature);
        bindViews(view);
        setContentView(view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_DialogActivity);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_content);

        // The title is read once, at creation, so the feature must be non-null and later changes
        // to its title are not shown.
        titleView.setText(feature.getTitle());
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
