/*
 * Feeds a list of Menu entries into home-page rows and turns a tap on a row into navigation.
 * getView reuses a recycled row when given one, otherwise inflates one and stores a ViewHolder on
 * it as its tag. bindMenu fills in the name, icon and count, and stores the Menu on the clickable
 * content area as that view's tag. The adapter is itself the click listener, so onClick reads the
 * tag back and opens the menu's Android URL, falling back to a web view.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.app.Menu;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.UIController;
import com.brivezo.util.ViewUtil;

public class AdapterTabHomePager extends AdapterBase<Menu> implements View.OnClickListener {

    public AdapterTabHomePager(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_homepager_action);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu menu = getItem(position);
        bindMenu(holder, menu);

        // The last entry hides its divider and gets extra bottom padding; other rows reset their
        // padding to zero because a recycled view may still carry the last row's padding.
        if (menu.isLast()) {
            holder.divider.setVisibility(View.INVISIBLE);
            convertView.setPadding(0, 0, 0, dimen2px(com.brivezo.core.R.dimen.dp20));
        } else {
            convertView.setPadding(0, 0, 0, 0);
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void bindMenu(ViewHolder holder, Menu menu) {
        holder.tvName.setText(menu.getName());
        holder.layContent.setTag(menu);
        holder.layContent.setOnClickListener(this);

        loadImage(holder.icon, menu.getIcon());
        int count = menu.getCount();
        // A count of zero or less hides the badge; above 99 a plus is appended, so 150 shows
        // "150+" and 7 shows "7".
        if (count > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(count > 99 ? (count + "+" ) : String.valueOf(count));
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (checkLogin()) {
            Menu menu = (Menu) v.getTag();

            // 进入页面
            String androidUrl = menu.getAndroidUrl();
            if (!OpenURLHandler.openActivity(mContext, androidUrl)) {
                ActivityCtrl.gotoWebView(mContext, menu.getName(), androidUrl, true); // 跳转异常，则调至WebView
            }
        }
    }

    /**
     * Returns the login state and, when signed out, opens the login screen as a side effect, so
     * onClick does nothing further for that tap.
     */
    private boolean checkLogin() {
        boolean isLogin = UserManager.isLogin();
        if (!isLogin) {
            UIController.gotoActivityLogin(mContext);
        }

        return isLogin;
    }


    static class ViewHolder {
        @Bind(com.brivezo.core.R.id.icon)
        ImageView icon;// icon
        @Bind(R.id.tv_name)
        TextView tvName;// 名称
        @Bind(R.id.tv_count)
        TextView tvCount;// 数量
        @Bind(com.brivezo.core.R.id.lay_content)
        LinearLayout layContent;
        @Bind(R.id.divider)
        View divider;// 底部褐区分线

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
