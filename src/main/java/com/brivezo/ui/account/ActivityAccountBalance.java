/*
 * Shows the user's account balance as the header of a pull-to-refresh list, with a charge button
 * that opens the charge screen. The balance text is first set from whatever
 * UserManager.getBalance() returns, then refreshed from the server when the screen resumes, when
 * the user pulls down, or when a login event arrives on the main thread. The list holds only an
 * empty adapter, so it exists to carry the header and the refresh gesture. The activity registers
 * with the event bus in onCreate and unregisters in onDestroy.
 */
package com.brivezo.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.account.charge.ActivityChargeAccount;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity display user's simple account balances.
 *
 * @see com.brivezo.ui.account.charge.ActivityChargeAccount
 */
public class ActivityAccountBalance extends CommonTitleActivity implements View.OnClickListener, IOnRefreshListener {

    private PRListView lv;

    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptr_lv);
        EventBusManager.register(this);
        UserManager.checkLogin(mContext);
        // Must run before onResume, which writes to tvBalance, the field that initView creates
        // through the header.
        initView();
    }

    private void initView() {
        lv = (PRListView) findById(R.id.lv);
        // The header is added before setAdapter, the order that older ListView versions require.
        lv.addHeaderView(createHeaderView());
        lv.setAdapter(new EmptyListAdapter(mContext));
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.activity_account_balance);
        tvBalance = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_balance);
        headerView.findViewById(com.brivezo.android.R.id.btn_charge).setOnClickListener(this);
        return headerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current value is shown at once, even when logged out; the server is asked only when
        // a user is logged in.
        tvBalance.setText(strings("%s元", UserManager.getBalance()));
        if (UserManager.isLogin()) {
            refreshBalance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_charge is given this listener, so every click opens the charge screen.
        ActivityCtrl.gotoActivitySimple(mContext, ActivityChargeAccount.class);
    }

    @Override
    public void onRefresh() {
        refreshBalance();
    }

    /**
     * The balance has no pages, so there is nothing to load.
     */
    @Override
    public void loadMore() {}

    private void refreshBalance() {
        UserManager.updateBalances(mContext, new Callback<User>() {
            @Override
            public void onSuccess(User user, HttpResponse response) {
                tvBalance.setText(strings("%s元", UserManager.getBalance()));
                // Both callbacks end the refresh, so the pull spinner stops whether or not the
                // request succeeds.
                lv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String errorDesc, HttpResponse res) {
                lv.onRefreshComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        // Runs the same steps as onResume, so logging in from another screen updates this one.
        tvBalance.setText(strings("%s元", UserManager.getBalance()));
        if (UserManager.isLogin()) {
            refreshBalance();
        }
    }
}
