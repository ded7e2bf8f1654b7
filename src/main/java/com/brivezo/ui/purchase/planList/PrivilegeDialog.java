/*
 * Shows one promotion's short title, title and remarks in a full-screen dialog. Tapping its close
 * button or its root dismisses it, and so do back and touches outside. onCreate inflates the
 * content, fills it through initView, sets it as the content, then sizes and animates the window.
 */
package com.brivezo.ui.purchase.planList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.app.Promotion;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

/**
 * 影院页面 影片列表里面促销优惠的详情弹窗
 */

public class PrivilegeDialog extends Dialog implements View.OnClickListener {

    private Promotion promotion;

    public PrivilegeDialog(Context context, Promotion promotion) {
        super(context, R.style.Dialog);
        this.promotion = promotion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = ViewUtil.inflate(getContext(), R.layout.dialog_privilege);
        initView(content);

        setContentView(content);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // The window is sized to match its parent, letting the layout's root cover the screen,
            // and a tap on that root dismisses the dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.Animation_DialogActivity);
        }
    }

    private void initView(View contentView) {
        ImageView ivHeader = ((ImageView) contentView.findViewById(R.id.iv_header));
        // 头图按 580:340 的比例缩放
        int screenWidth = Configurators.getScreenWidth(getContext());
        int dimenWidth = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp32);
        int realWidth = (screenWidth - dimenWidth);
        // On a 1080 px wide screen where dp32 is 96 px, realWidth is 984, and integer division
        // gives 984 * 340 / 580 = 576.
        int height = realWidth * 340 / 580;
        ivHeader.getLayoutParams().height = height;

        TextView tvMark = (TextView) contentView.findViewById(R.id.tv_mark_new_user);
        TextView tv_promotion_title = (TextView) contentView.findViewById(R.id.tv_promotion_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);

        tvMark.setText(promotion.getShortTitle());
        tv_promotion_title.setText(promotion.getPromotionTitle());
        tv_content.setText(promotion.getRemarks());


        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(com.brivezo.core.R.id.lay_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views only dismiss the dialog, so the handler does not check which one
        // was tapped.
        dismiss();
    }
}
