/*
 * Displays a promotion's short title, title and remarks in a full-screen dialog whose header image
 * is scaled to a fixed aspect ratio. Taps on the close icon or the surrounding root dismiss it,
 * while taps on the info panel are swallowed.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.Promotion;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

/**
 * 特权优惠使用条件
 */
public class PrivilegeDialog extends Dialog {
    /**
     * Read in initViews, so it must be non-null by the time the dialog is first shown.
     */
    private Promotion promotion;
	private ImageView headerView;
    private TextView markNewUserView;
    private TextView promotionTitleView;
    private TextView contentView;
	public PrivilegeDialog(Context context, Promotion promotion) {
        super(context, R.style.Dialog);
        this.promotion = promotion;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        View root = ViewUtil.inflate(getContext(), R.layout.dialog_privilege);
		initViews(root);

        setContentView(root);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.Animation_DialogActivity);
	}

	private void initViews(View root) {
		headerView = (ImageView) root.findViewById(R.id.iv_header);
        // Header width is the screen width minus the dp32 dimension, and height follows a 580:340
        // ratio. For a 1080 px screen where dp32 resolves to 96 px, width 984 gives 984 * 340 /
        // 580 = 576 after integer truncation. Multiplying first keeps the result from collapsing
        // to 0, which 340 / 580 alone would do in integer math.
        int headerWidth = Configurators.getScreenWidth(getContext()) - ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp32);
        int headerHeight = headerWidth * 340 / 580;
        headerView.getLayoutParams().height = headerHeight;
		markNewUserView = (TextView) root.findViewById(R.id.tv_mark_new_user);
        promotionTitleView = (TextView) root.findViewById(R.id.tv_promotion_title);
        contentView = (TextView)root.findViewById(R.id.tv_content);

        markNewUserView.setText(promotion.getShortTitle());
        promotionTitleView.setText(promotion.getPromotionTitle());
        contentView.setText(promotion.getRemarks());

        root.findViewById(R.id.iv_close).setOnClickListener(dismissListener);
        root.findViewById(com.brivezo.core.R.id.lay_root).setOnClickListener(dismissListener);
        // A no-op listener makes the info panel consume its own taps, so they do not fall through
        // to lay_root and close the dialog.
        root.findViewById(R.id.lay_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing;
            }
        });
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
