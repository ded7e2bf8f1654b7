/*
 * Shows and changes the authorization state for two social platforms, Sina Weibo and QZone, each
 * as a row with a status label and a switch. onStart reads the stored state into the switches and
 * labels. A tap on a row toggles its switch, and onSwitchChanged either starts an OAuth flow with
 * this fragment as listener or removes the stored authorization. The OAuth callbacks then close
 * the progress dialog and either mark the platform as authorized or turn its switch back off.
 */
package com.brivezo.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.widget.SwitchButton;

public class FragmentOAuthManager extends FragmentBase implements View.OnClickListener ,IOAuthListener ,  SwitchButton.IOnSwitchChangedListener{
    /**
     * Views are looked up in bindViews during onCreateView and are null before it.
     */
    private TextView tvSweiboStatus;
    private SwitchButton swbtnSweibo;
    private TextView tvQqStatus;
    private SwitchButton swbtnQq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oauth_manager, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the rows match the stored authorization each time the screen
        // becomes visible.
        refreshAuthState();
    }

    private void bindViews(View view) {
        // sweibo
        view.findViewById(R.id.lay_oauth_sweibo).setOnClickListener(this);
        tvSweiboStatus = (TextView) view.findViewById(R.id.tv_oauth_sweibo);
        swbtnSweibo = (SwitchButton) view.findViewById(R.id.swbtn_oauth_sweibo);
        // Both switches share this listener; onSwitchChanged tells them apart by view id.
        swbtnSweibo.setIOnSwitchChangedListener(this);
        // qq
        view.findViewById(R.id.lay_oauth_qq).setOnClickListener(this);
        tvQqStatus = (TextView) view.findViewById(R.id.tv_oauth_qq);
        swbtnQq = (SwitchButton) view.findViewById(R.id.swbtn_oauth_qq);
        swbtnQq.setIOnSwitchChangedListener(this);
    }

    /**
     * 刷新当前所有授权状态列表
     */
    private void refreshAuthState() {
        // sweibo
        boolean isAuth = SocialUtils.isAuthValid(mContext, Platforms.SINA_WEIBO);
        // If this set reached onSwitchChanged, a false value would call removeOAuth for the
        // platform again.
        swbtnSweibo.switchQuietly(isAuth, false);
        if(isAuth){
            tvSweiboStatus.setText(R.string.status_oauthed);
            tvSweiboStatus.setTextColor(color(R.color.app_green));
        }else{
            tvSweiboStatus.setText(R.string.status_not_oauthed);
            tvSweiboStatus.setTextColor(color(R.color.app_gray_light));
        }
        // qq
        boolean isQzoneAuth = SocialUtils.isAuthValid(mContext, Platforms.QZONE);
        swbtnQq.switchQuietly(isQzoneAuth, false);
        if(isQzoneAuth){
            tvQqStatus.setText(R.string.status_oauthed);
            tvQqStatus.setTextColor(color(R.color.app_green));
        }else{
            tvQqStatus.setText(R.string.status_not_oauthed);
            tvQqStatus.setTextColor(color(R.color.app_gray_light));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_oauth_sweibo:
                // The row tap only changes the switch; any authorization work is left to the
                // switch's change listener.
                swbtnSweibo.toggle();
                break;
            case R.id.lay_oauth_qq:
                swbtnQq.toggle();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress and turns the switch back off after a failed or cancelled auth. An unknown or null platform
     * leaves both switches as they are.
     */
    private void resetSwitch(String platform){
        Progress.dismissProgress();
        if(Platforms.SINA_WEIBO.equals(platform)){
            swbtnSweibo.switchQuietly(false);
        }else if(Platforms.QZONE.equals(platform)){
            swbtnQq.switchQuietly(false);
        }
    }

    @Override
    public void onOAuthSuccess(String platform, String token, String openId) {
        // The token and openId are not used here; the row is chosen from the platform name alone,
        // and an unrecognised name only dismisses the progress dialog and shows the toast.
        Progress.dismissProgress();
        toast(R.string.status_oauthed);
        if(Platforms.SINA_WEIBO.equals(platform)){
            swbtnSweibo.switchQuietly(true);
            tvSweiboStatus.setText(R.string.status_oauthed);
            tvSweiboStatus.setTextColor(color(R.color.app_green));
        }else if(Platforms.QZONE.equals(platform)){
            swbtnQq.switchQuietly(true);
            tvQqStatus.setText(R.string.status_oauthed);
            tvQqStatus.setTextColor(color(R.color.app_green));
        }
    }

    @Override
    public void onOAuthFailure(String platform, Throwable t) {
        // Failure and cancel are handled alike; the throwable is not shown to the user.
        resetSwitch(platform);
    }

    @Override
    public void onOAuthCancel(String platform) {
        resetSwitch(platform);
    }

    @Override
    public void onSwitchChanged(SwitchButton switchButton, boolean isChecked) {
        switch (switchButton.getId()) {
            case R.id.swbtn_oauth_sweibo:
                // With a still-valid authorization, turning the switch on does nothing, so no
                // second OAuth flow starts.
                if(isChecked){
                    if(!SocialUtils.isAuthValid(mContext, Platforms.SINA_WEIBO)){
                        // The progress dialog stays up until one of the three OAuth callbacks
                        // dismisses it.
                        Progress.showProgress(mContext);
                        OAuth.auth(mContext, Platforms.SINA_WEIBO, this);
                    }
                }else{
                    // Turning the switch off clears the stored authorization at once, with no
                    // confirmation step.
                    SocialUtils.removeOAuth(mContext, Platforms.SINA_WEIBO);
                    tvSweiboStatus.setText(R.string.status_not_oauthed);
                    tvSweiboStatus.setTextColor(color(R.color.app_gray_light));
                }

                break;
            case R.id.swbtn_oauth_qq:
                // Same flow as the Weibo case, keyed to QZONE; ids other than these two switches
                // are ignored.
                if(isChecked){
                    if(!SocialUtils.isAuthValid(mContext, Platforms.QZONE)){
                        Progress.showProgress(mContext);
                        OAuth.auth(mContext, Platforms.QZONE, this);
                    }
                }else{
                    SocialUtils.removeOAuth(mContext, Platforms.QZONE);
                    tvQqStatus.setText(R.string.status_not_oauthed);
                    tvQqStatus.setTextColor(color(R.color.app_gray_light));
                }
                
                break;
        }
    }
}
