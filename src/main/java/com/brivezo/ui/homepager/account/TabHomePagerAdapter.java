/*
 * Supplies the Menu rows of a ListView. getView reuses rows through a ViewHolder kept in the row's
 * tag, and bindItem fills the name, icon and count badge. The last row of a group hides its
 * divider and gets extra bottom padding. Taps on a row's content area come back to onClick through
 * the Menu stored as that view's tag. A logged-in user gets the menu's Android URL opened, and a
 * logged-out user is sent to the login screen.
 */
package com.brivezo.ui.homepager.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.app.Menu;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.UIController;
import com.brivezo.util.ViewUtil;

class TabHomePagerAdapter extends AdapterBase<Menu> implements View.OnClickListener {

    TabHomePagerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and given a holder once, and a recycled row brings its holder back
        // through its tag.
        if(convertView == null){
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_homepager_action);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Menu item = getItem(position);
        bindItem(viewHolder, item);

        // Both branches set padding and divider visibility because a recycled row may still carry
        // the other row's state.
        if(item.isLast()){
            viewHolder.divider.setVisibility(View.INVISIBLE);
            convertView.setPadding(0, 0, 0, dimen2px(com.brivezo.core.R.dimen.dp20));
        }else {
            convertView.setPadding(0, 0, 0, 0);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void bindItem(ViewHolder viewHolder, Menu item) {
        viewHolder.tvName.setText(item.getName());
        // The tag lets the one shared onClick find out which Menu was tapped.
        viewHolder.layContent.setTag(item);
        viewHolder.layContent.setOnClickListener(this);

        loadImage(viewHolder.icon, item.getIcon());

        int count = item.getCount();
        // Zero or negative counts hide the badge. Counts above 99 get a plus sign, so 150 shows as
        // "150+" and 42 shows as "42".
        if(count > 0){
            viewHolder.tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText(count > 99 ? String.valueOf(count + "+") : String.valueOf(count));
        }else{
            viewHolder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(ensureLoggedIn()){
            Menu menu = (Menu)v.getTag();
            String url = menu.getAndroidUrl();
            // When openActivity returns false, the same URL is shown in a web view titled with the
            // menu name.
            if(!OpenURLHandler.openActivity(mContext, url)){
                ActivityCtrl.gotoWebView(mContext, menu.getName(), url, true);
            }
        }
    }

    /**
     * Returns the login state, and as a side effect opens the login screen when the user is logged
     * out.
     */
    private boolean ensureLoggedIn() {
        boolean isLoggedIn = UserManager.isLogin();
        if(!isLoggedIn){
            UIController.gotoActivityLogin(mContext);
        }

        return isLoggedIn;
    }

    static class ViewHolder {
        @BindView(com.brivezo.core.R.id.icon)
        ImageView icon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(com.brivezo.core.R.id.lay_content)
        LinearLayout layContent;
        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
