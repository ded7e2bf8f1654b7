/*
 * Lays out app entries three to a list row. getCount folds the app count into a row count, and
 * getView maps each slot of a row to an app index, hiding slots past the end. Slot views are found
 * by resource name: a prefix plus the slot number 0, 1 or 2. Tapping a visible slot opens a launch
 * dialog for the AppInfo kept in that slot's tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.dialogs.LaunchAppDialog;
import com.brivezo.model.AppInfo;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

public class AdapterRecommendApp extends AdapterBase<AppInfo> implements View.OnClickListener {

    private static final int APPS_PER_ROW = 3;

    /**
     * Each prefix is joined with a slot index to form a view id name; for example "iv_app" and 2
     * give "iv_app2".
     */
    private final String[] viewIdNames = {
            "lay", "iv_app", "tv_app_name"
    };

    private final ImageSize iconSize;

    public AdapterRecommendApp(Context mContext) {
        super(mContext);

        iconSize = ImageSizeHelper.createAppIconSize(mContext);
    }

    private int getViewId(String prefix, int index) {
        return mContext.getResources().getIdentifier(prefix + index, "id",
                mContext.getPackageName());
    }

    /**
     * Names are resolved once per inflated row here, so getView never looks up identifiers.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        for (int i = 0; i < APPS_PER_ROW; i++) {
            holder.layouts[i] = (RelativeLayout) convertView.findViewById(getViewId(
                    viewIdNames[0], i));
            holder.icons[i] = (ImageView) convertView
                    .findViewById(getViewId(viewIdNames[1], i));
            holder.titles[i] = (TextView) convertView
                    .findViewById(getViewId(viewIdNames[2], i));
        }

        return holder;
    }

    @Override
    public int getCount() {
        // Ceiling division of apps into rows. For example, 7 apps give (7 + 2) / 3 = 3 rows, 6
        // give 2 and 0 give 0.
        return (super.getCount() + APPS_PER_ROW - 1) / APPS_PER_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_recommend_app);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        for (int i = 0; i < APPS_PER_ROW; i++) {
            // For example, row 2, slot 1 maps to app index 2 * 3 + 1 = 7.
            int index = position * APPS_PER_ROW + i;
            // super.getCount() is the app count, not the row count returned by the override.
            if (index < super.getCount()) {
                holder.layouts[i].setVisibility(View.VISIBLE);
                AppInfo appInfo = getItem(index);
                holder.titles[i].setText(appInfo.getAppName());
                loadImage(holder.icons[i], appInfo.getAppImage(), iconSize.width, iconSize.height);
                // The tag lets the shared onClick find the app. A recycled row gets it overwritten
                // for every visible slot.
                holder.layouts[i].setTag(appInfo);
                holder.layouts[i].setOnClickListener(this);
            } else {
                // INVISIBLE keeps the slot's space in the layout, unlike GONE.
                holder.layouts[i].setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        AppInfo app = (AppInfo) v.getTag();
        // Views without an AppInfo tag do nothing when tapped.
        if (app != null) {
            new LaunchAppDialog(mContext, app).performShow();
        }
    }

    static class ViewHolder {
        private RelativeLayout[] layouts = new RelativeLayout[APPS_PER_ROW];
        private ImageView[] icons = new ImageView[APPS_PER_ROW];
        private TextView[] titles = new TextView[APPS_PER_ROW];
    }

}
