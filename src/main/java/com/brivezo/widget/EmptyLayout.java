/*
 * Shows either a loading tip or a no-data tip inside a RelativeLayout inflated from layout_empty,
 * and the show methods swap which child layout is visible. Tip texts come from styled attributes
 * at construction and can be replaced later through the setters. Both short and long presses on
 * the whole view go to the no-data click listener, but only while the no-data layout is visible.
 * The view starts in the loading state.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;

public class EmptyLayout extends RelativeLayout {

    private CharSequence noDataTip,loadingTip;

    private View loadingTipLayout;
    private TextView loadingTipView;

    View.OnClickListener noDataClickListener;
    View noDataTipLayout;
    private TextView noDataTipView;
    private TextView noDataTipContentView;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable index 1 fills noDataTip and index 0 fills loadingTip; either stays null when
        // absent, and the inflated layout's own text is then kept.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EmptyLayout, R.attr.emptyLayoutStyle, 0);
        noDataTip = a.getText(1);
        loadingTip= a.getText(0);
        a.recycle();

        initViews();
    }

    private void initViews() {
        // Inflation must come first because every findViewById below reads children added here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, this);

        noDataTipLayout = findViewById(R.id.lay_no_data_tip);
        noDataTipView = (TextView)findViewById(R.id.prl_no_data_tip);
        if (null != noDataTip) {
            noDataTipView.setText(noDataTip);
        }
        noDataTipContentView = (TextView)findViewById(R.id.prl_no_data_tip_content);

        loadingTipLayout = findViewById(R.id.lay_loading_tip);
        loadingTipView = (TextView)findViewById(R.id.tip);
        if (null != loadingTip) {
            loadingTipView.setText(loadingTip);
        }

        // Both callbacks pass EmptyLayout.this rather than the touched view, and a press during
        // loading does nothing.
        setOnTouchListener(new OnTouchConvertClickListener() {

            @Override
            protected void onClick(View v) {
                if(noDataClickListener!=null && noDataTipLayout.getVisibility()==VISIBLE)
                    noDataClickListener.onClick(EmptyLayout.this);
            }

            @Override
            protected void onLongClick(View v) {
                if(noDataClickListener!=null && noDataTipLayout.getVisibility()==VISIBLE)
                    noDataClickListener.onClick(EmptyLayout.this);
            }
        });

        showLoadingProgress();
    }

    public void setLoadingTip(int resid){
        loadingTipView.setText(resid);
    }

    public void setNoDataClickListener(View.OnClickListener noDataClickListener) {
        this.noDataClickListener = noDataClickListener;
    }

    public void setNoDataTip(int resid){
        noDataTipView.setText(resid);
    }

    public void setNoDataTip(String noDataTip){
        this.noDataTipView.setText(noDataTip);
    }

    public void setNoDataTipContent(int resid){
        noDataTipContentView.setText(resid);
    }

    public void showLoadingProgress() {
        // Both show methods also make the whole view visible, so a caller that hid it brings it
        // back just by switching state.
        setVisibility(VISIBLE);
        loadingTipLayout.setVisibility(VISIBLE);
        noDataTipLayout.setVisibility(GONE);
    }

    public void showNoDataTip() {
        setVisibility(VISIBLE);
        loadingTipLayout.setVisibility(GONE);
        noDataTipLayout.setVisibility(VISIBLE);
    }
}
