/*
 * Shows a vertical list of promotion rows, capped at three unless expanded, and each row opens a
 * detail dialog when tapped. setPromotion stores the list and calls updateViews. updateViews grows
 * the child views to the list size and then shows or hides each one. showMore and hideMore flip
 * the expanded flag and rebuild only when it changes. Each row carries its Promotion as a tag, so
 * one shared click listener can send a tracking point and open PrivilegeDialog for it.
 */
package com.brivezo.ui.purchase.planList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.model.app.Promotion;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.List;

/**
 * 默认最多显示3个促销优惠，展开后显示全部优惠活动
 */
public class PlanPromotionLayout extends LinearLayout {

    static class ViewHolder {

        @BindView(R.id.tv_banner_title)
        TextView tvBannerTitle;
        @BindView(R.id.btn_tag)
        TextView btnTag;

        /**
         * Kept beside the bound views so bindPromotion can tag the whole row.
         */
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

    }

    private List<Promotion> promotions; // 促销优惠列表

    private boolean expanded = false;// 是否展开显示所有数据？

    public PlanPromotionLayout(Context context) {
        super(context);
        initView();
    }

    public PlanPromotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlanPromotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    /**
     * 设置促销优惠列表数据
     */
    public void setPromotion(List<Promotion> promotions) {
        this.promotions = promotions;
        updateViews();
    }

    /**
     * 让视图更新起来
     */
    private void updateViews() {
        int count = CollectionUtil.size(promotions);

        // 调整子视图个数
        while (getChildCount() < count) {
            // Children are only ever added, never removed. Going from five promotions to two keeps
            // five rows, and the loop below hides the last three.
            addItemView();
        }

        // 设置每个子视图的内容
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            // With five promotions collapsed, size is 3, so rows 0 to 2 show and rows 3 and 4 are
            // hidden; expanded, all five show.
            int size = (count > 3) && !expanded ? 3 : count;
            if (i < size) {
                view.setVisibility(View.VISIBLE);

                bindPromotion((ViewHolder) view.getTag(), promotions.get(i));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindPromotion(ViewHolder holder, Promotion promotion) {
        holder.tvBannerTitle.setText(promotion.getPromotionTitle());
        // The same tag key is set on the row and on its tag button, so the shared listener reads
        // the promotion whichever one is tapped.
        holder.itemView.setTag(R.id.position, promotion);
        holder.btnTag.setTag(R.id.position, promotion);
    }

    private void addItemView() {
        // Each row is full width, and its height is the core dp40 dimension converted to pixels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp40));
        View view = inflate(getContext(), R.layout.widget_movie_banner_view, null);
        view.setOnClickListener(promotionClickListener);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.btnTag.setOnClickListener(promotionClickListener);
        // The holder is stored as the tag so updateViews can fetch it for binding.
        view.setTag(viewHolder);
        addView(view, layoutParams);
    }

    /**
     * 促销优惠点击监听
     */
    private OnClickListener promotionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the Promotion set by bindPromotion, sends a tracking point, then opens the
            // detail dialog for it.
            Promotion promotion = (Promotion) v.getTag(R.id.position);
            BuryPoint.sendPoint(getContext(), "cinema-film-list-shade", null, null);
            PrivilegeDialog dialog = new PrivilegeDialog(getContext(), promotion);
            dialog.show();
        }
    };

    /**
     * 是否有更多促销需要显示
     *
     * @return true：促销数量多于2个
     */
    public boolean hasMore() {
        return CollectionUtil.size(promotions) > 2;
    }

    /**
     * 当前是否展开了后续促销？
     */
    public boolean isShowMore() {
        return expanded;
    }

    /**
     * 展开显示促销信息
     */
    public void showMore() {
        // Rebuilds only when the flag changes, so repeated calls do nothing.
        if (!expanded) {
            expanded = true;
            updateViews();
        }
    }

    /**
     * 隐藏后续的促销信息
     */
    public void hideMore() {
        if (expanded) {
            expanded = false;
            updateViews();
        }
    }

}
