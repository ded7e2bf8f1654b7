package com.brivezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.log.Log;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.order.OrderType;
import com.brivezo.ui.account.orderDetail.ActivityOrderDetail;
import com.brivezo.ui.account.ActivityLogin;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.util.ToastUtil;

/**
 * The universal controller of the ui layout.
 */
public class UIController {

    private static final String TAG = "kkz.ui.Controller";

    /**
     * Return to the homepage
     * @param context
     */
    public static void returnHomepage(Activity context) {
        Intent intent = new Intent(context, ActivityHome.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an ActivityHome already in the task come to the front, and
        // the activities above it are finished. Without it, a new home screen would be stacked on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Return to the homepage and show the tab named by showTabTag.
     */
    public static void returnHomepage(Activity context, String showTabTag) {
        Intent intent = new Intent(context, ActivityHome.class);
        intent.putExtra("extra_show_tab", showTabTag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Return to the homepage and show the personal center tab
     * @param context
     */
    public static void gotoAccount(Activity context) {
        Intent intent = new Intent(context, ActivityHome.class);
        intent.putExtra(ActivityHome.EXTRA_SHOW_TAB, ActivityHome.Tab.HOMEPAGER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Return to the homepage then show the specified tab, and then forward activity
     * to the target location.
     *
     * @param context
     * @param showTabTag
     *          the tab to show when return back to homepage
     * @param targetActivityClass
     *          the target activity, which must configured at androidmanifest.xml
     */
    public static <T> void returnHomepageForwardActivity(Activity context, String showTabTag, Class<T> targetActivityClass) {
        Intent intent = new Intent(context, ActivityHome.class);
        // A Class object is Serializable, so it can travel as an extra. These key strings are the
        // only link to the code that reads them in ActivityHome.
        intent.putExtra("extra_forward_activity", targetActivityClass);
        intent.putExtra("extra_show_tab", showTabTag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Goto login page
     * @param context
     */
    public static void gotoActivityLogin(Context context) {
        UIController.gotoActivityLoginWithExtras(context, null);
    }

    /**
     * The caller's extras are copied first and "extra_show_tab" is set after them. Any value the
     * caller passed under that key is therefore always replaced by "homepager".
     */
    static void gotoActivityLoginWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("extra_show_tab", "homepager");

        context.startActivity(intent);
        // overridePendingTransition exists only on Activity. A plain Context starts the login page
        // without the slide-in animation.
        if (context instanceof Activity)
            ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom_enter_d200, 0);
    }

    /**
     * Display alert dialog: Contact service.
     * @param context
     */
    public static void showContactServiceDialog(Context context) {
        showContactTelDialog(context, R.string.msg_contact_service, "4001234567");
    }

    /**
     * Display alert dialog: Contact cinema.
     * @param tel the cinema tel number
     */
    public static void showContactCinemaDialog(Context context, String tel) {
        showContactTelDialog(context, R.string.msg_contact_cinema, tel);
    }

    public static void showSelectCityDialog(final Context context) {
        MovieDialog.showDialog(context, R.string.msg_need_choose_city, com.brivezo.core.R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCtrl.gotoActivitySimple(context, ActivityChooseCity.class);
            }
        }, com.brivezo.core.R.string.cancel, null);
    }

    public static void awakenSMSApplication(Context context, String phoneNumber, String body) {
        // ACTION_SENDTO throws when no app can handle "smsto:". The catch turns that into a toast
        // instead of a crash.
        try {
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.putExtra("sms_body", body);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "亲，您未安装短信应用");
        }
    }

    /**
     * Display alert dialog: Contact Service|Cinema.
     * @param tel the service|cinema tel number
     */
    private static void showContactTelDialog(final Context context, int messageId, final String tel) {
        // A null or empty number only logs a warning. No dialog is shown.
        if (tel == null || tel.length() == 0) {
            Log.w(TAG, "show contact dialog warning: the tel number is empty.");
            return;
        }

        MovieDialog.showDialog(context, messageId, com.brivezo.core.R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failure to open the dialer is only printed. Unlike the SMS path, the
                        // user gets no toast.
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tel));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, com.brivezo.core.R.string.cancel, null);
    }

    /** Starts the activity the intent names (the older screens open their pages through here) */
    /**
     * 订单详情页的参数：订单号（extra1，详情页据此查询订单）和订单类型
     */
    public static Bundle generateBundleOrderDetail(OrderType orderType, ExtraData data) {
        Bundle extra = new Bundle();
        extra.putString(OpenURLHandler.KEY_URL_EXTRA_DATA1, data.getOrderId());
        extra.putSerializable("extra_order_type", orderType);
        return extra;
    }

    public static void gotoOrderDetail(Context context, Bundle extra) {
        Intent intent = new Intent(context, ActivityOrderDetail.class);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /** Starts the activity with the given enter and exit animations (0 means none) */
    public static void startActivity(Activity activity, Intent intent, int enterAnim, int exitAnim) {
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /** Closes the activity (the older screens close themselves through here) */
    /** 从Fragment启动页面并等待其结果, options 为启动选项(可为null) */
    public static void startActivityForResultFromFragment(android.support.v4.app.Fragment fragment, Intent intent,
            int requestCode, Bundle options) {
        fragment.startActivityForResult(intent, requestCode, options);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
