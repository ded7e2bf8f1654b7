/*
 * Shows a list of promotion rows, each with a title and a tag button, and caps the visible rows at
 * three until showMore expands the list. setPromotion stores the list, and refreshItems grows the
 * pool of rows to fit, binds the visible rows and hides the rest; rows are never removed. Tapping
 * a row or its tag button sends a tracking point and opens a PrivilegeDialog for the promotion
 * bound to that row.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.dialogs.PrivilegeDialog;
import com.brivezo.model.Promotion;
import com.brivezo.point.BuryPoint;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.List;

public class PlanPromotionLayout extends LinearLayout {

    /**
     * While false, refreshItems shows at most three rows.
     */
    private boolean showingMore = false;
    private List<Promotion> promotions;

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

    public void setPromotion(List<Promotion> promotions) {
        this.promotions = promotions;
        refreshItems();
    }

    /**
     * Reuses child rows: with 5 promotions and showingMore false, rows 0 to 2 are bound and rows 3
     * and 4 are GONE; after a shorter list, the surplus rows stay GONE.
     */
    private void refreshItems() {
        int size = CollectionUtil.size(promotions);
        while (getChildCount() < size) {
            addItemView();
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            // at most three items unless expanded
            int maxCount = size;
            if (maxCount > 3 && !showingMore) {
                maxCount = 3;
            }

            if (i < maxCount) {
                view.setVisibility(VISIBLE);
                bindItem((ViewHolder) view.getTag(), promotions.get(i));
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private void bindItem(ViewHolder holder, Promotion promotion) {
        holder.title.setText(promotion.getPromotionTitle());

        // The promotion is tagged on both the row and its button, so the shared click listener
        // reads it from whichever view was tapped.
        holder.itemView.setTag(R.id.position, promotion);
        holder.tagButton.setTag(R.id.position, promotion);
    }

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Promotion item = (Promotion) v.getTag(R.id.position);

            BuryPoint.sendPoint(getContext(), "cinema-film-list-shade", null, null);

            new PrivilegeDialog(getContext(), item).show();
        }
    };

    /**
     * Each row takes full width and the dp40 dimension as its height; its ViewHolder is stored as
     * the row's tag for refreshItems to read.
     */
    private void addItemView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp40));

        View v = inflate(getContext(), R.layout.layout_movie_plan_activity, null);
        v.setOnClickListener(itemClickListener);

        ViewHolder holder = new ViewHolder(v);
        holder.tagButton.setOnClickListener(itemClickListener);
        v.setTag(holder);

        this.addView(v, params);
    }

    static class ViewHolder {
        @Bind(R.id.tv_banner_title)
        TextView title;

        @Bind(R.id.btn_tag)
        TextView tagButton;

        private View itemView;

        ViewHolder(View root) {
            this.itemView = root;

            ButterKnife.bind(this, root);
        }
    }

    /**
     * Counts promotions rather than visible rows: true for three or more.
     */
    public boolean hasMore() {
        return CollectionUtil.size(promotions) > 2;
    }

    public boolean isShowMore() {
        return showingMore;
    }

    /**
     * Only an actual state change triggers a refresh; hideMore follows the same rule.
     */
    public void showMore() {
        if (!showingMore) {
            showingMore = true;

            refreshItems();
        }
    }

    public void hideMore() {
        if (showingMore) {
            showingMore = false;

            refreshItems();
        }
    }
}
