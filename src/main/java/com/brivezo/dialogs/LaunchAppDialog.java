/*
 * Asks the user to confirm before opening an installed app or downloading it, and can remember a
 * "don't ask again" choice. Callers use performShow. When the stored preference says to ask, the
 * dialog is shown, and onCreate inflates the layout and calls initViews, which checks whether the
 * package is installed and sets the message and commit label. Otherwise the same check runs
 * directly and the action happens without any UI. Both paths end in launchOrDownload, which either
 * opens the app through its launch intent or hands a Downloader to DownloadService.
 */
package com.brivezo.dialogs;

import com.brivezo.app.dialog.MovieDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.preference.Preferences;
import com.brivezo.downloader.DownloadService;
import com.brivezo.downloader.Downloader;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.model.AppInfo;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;

/**
 * 打开应用前提示对话框
 *
 */
public class LaunchAppDialog extends Dialog implements View.OnClickListener {
    
    private TextView messageView;
    private LinearLayout notifyLayout;
    private CheckBox notifyCheckBox;
    private Button commitButton;
    private Button cancelButton;
    
    AppInfo appInfo;
    /**
     * Set by initViews or by performShow before launchOrDownload reads it; an empty package name
     * always counts as not installed.
     */
    private boolean appExists;
    
    public LaunchAppDialog(Context context, AppInfo appInfo) {
        super(context, R.style.Style_Dialog);
        
        this.appInfo = appInfo;
    }
    
    private void launchOrDownload() {
        if (!appExists) {
            downloadApp(appInfo);
        } else {
            launchApp();
        }
    }
    
    
    private void initViews(View v) {
        messageView = (TextView) v.findViewById(R.id.message);
        
        notifyLayout = (LinearLayout) v.findViewById(com.brivezo.android.R.id.lay_chk_notify);
        notifyLayout.setOnClickListener(this);
        notifyCheckBox = (CheckBox) v.findViewById(com.brivezo.android.R.id.chk_notify);
        notifyCheckBox.setChecked(false);
        
        commitButton = (Button) v.findViewById(com.brivezo.android.R.id.btn_commit);
        commitButton.setOnClickListener(this);
        cancelButton = (Button) v.findViewById(com.brivezo.android.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        
        String pkgName = appInfo.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            appExists = false;
        } else {
            appExists = Utility.isAppExist(getContext(), pkgName);
        }
        
        if (!appExists) {
            String text = "确定要下载" + appInfo.getAppName() + "吗？";
            messageView.setText(text);
            commitButton.setText("下载");
        } else {
            String text = "确定要打开" + appInfo.getAppName() + "吗？";
            messageView.setText(text);
            commitButton.setText("确定");
        }
    }
    

    /**
     * Starts DownloadService with a Downloader built from the app's URL and name, using the
     * launcher icon for both notification icons; the service ignores a URL it already has a thread
     * for.
     */
    private void downloadApp(AppInfo appInfo) {
        Downloader downloader = new Downloader();
        downloader.downloadUrl = appInfo.getDownloadUrl();
        downloader.name = appInfo.getAppName();
        downloader.largeIcon = com.brivezo.android.R.drawable.ic_launcher;
        downloader.smallIcon = com.brivezo.android.R.drawable.ic_launcher;
        Intent service = new Intent(getContext(), DownloadService.class);
        service.putExtra(DownloadService.EXTRA_DOWNLOADER, downloader);
        getContext().startService(service);
    }
    
    private void launchApp() {
        Intent intent = getContext().getPackageManager().
                getLaunchIntentForPackage(appInfo.getPackageName());
        
        // A missing launch intent only gets a short toast, while an exception from starting the
        // activity offers the download through a confirm dialog instead.
        try {
            if (intent != null) {
                // The launch may come from a Context that is not an Activity, and Android only
                // allows starting an activity from such a Context with this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                ToastUtil.showShort(getContext(), "未找到该应用");
            }
        } catch (Exception e) {
            showNotInstalledDialog();
        }
    }

    private void showNotInstalledDialog() {
        MovieDialog.showDialog(getContext(), 
                "您还未安装该应用，下载安装吧～", 
                "安装",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApp(appInfo);
                    }
                }, "取消",
                null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.brivezo.android.R.id.btn_commit:
            launchOrDownload();
            // The opt-out is saved only on confirm, so cancelling or dismissing leaves the
            // preference unchanged even when the box is ticked.
            if (notifyCheckBox.isChecked()) {                
                Preferences.saveNotNotifyLaunchApp();
            }
            
            dismiss();
            break;
        case com.brivezo.android.R.id.btn_cancel:
            dismiss();
            break;
        case com.brivezo.android.R.id.lay_chk_notify:
            // The whole row toggles the box, so a tap anywhere on the row counts, not only a tap
            // on the small checkbox.
            notifyCheckBox.toggle();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View v = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_launch_app);
        
        initViews(v);
        setContentView(v);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // The width is 80% of the display width, e.g. 864 px on a 1080 px wide screen, and the
        // height wraps the content.
        getWindow().setLayout((int) (d.getWidth() * 0.8), LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
    }
    
    /**
     * 使用此方法代替{@link #show()}
     */
    public void performShow() {
        if (Preferences.isNeedNotifyLaunchApp()) {
            super.show();
        } else {
            String pkgName = appInfo.getPackageName();
            // Repeats the installed check from initViews here, because onCreate never runs when
            // the dialog is skipped.
            appExists = !TextUtils.isEmpty(pkgName) && Utility.isAppExist(getContext(), pkgName);
            launchOrDownload();
        }
    }
    
    @Override
    public void show() {
        // Plain show only logs a warning, so the dialog can appear only through performShow.
        Log.w("You should use performShow method instead of this method!");
    }
}
