/*
 * Turns an application URL into an activity launch. handleURLOpenActivity reads the path and query
 * parameters. For /open it takes the "name" parameter unchanged, and for /page it maps that name
 * through resolveActivityName. It then packs the simple class name and the three extras into a
 * Bundle. Both startURLOpenActivity overloads load that class under the activity package and start
 * it. The one-argument form reads the values back from the current activity's intent and removes
 * them as it goes, while scheme and host are only logged.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivezo.log.Log;
import com.brivezo.util.TextUtil;

/**
 * Opens activities from application URLs.
 * 
 * /open: the query parameter "name" is the simple class name of an activity in
 * com.brivezo.ui.activity.
 * /page: the query parameter "name" is a page alias that is mapped to an activity.
 * 
 * extra data:
 * appUrl://app/open?name=xx&extra1=xx&extra2=xx&extra3=xx
 * 
 * @see #ACTIVITY_DETAIL_NAME
 * @see #ACTIVITY_PRIVILEGE_DETAIL
 * @see #ACTIVITY_PRIVILEGE_ROB_TICKET
 * @see #ACTIVITY_PRIVILEGE_ROB_COUPON
 * @see #ACTIVITY_CLASS_NAMES
 */
public final class ApplicationURLHandler {
    /** Activity name. name */
    public static final String KEY_URL_ACTIVITY_NAME = "name";
    /** Extra data1. extra1 */
    public static final String KEY_URL_EXTRA_DATA1 = "extra1";
    /** Extra data2. extra2 */
    public static final String KEY_URL_EXTRA_DATA2 = "extra2";
    /** Extra data3. extra3 */
    public static final String KEY_URL_EXTRA_DATA3 = "extra3";
    /** BrivezoApp URL. komovie://app/page */
    public static final String KEY_URL_PATH = "komovie://app/page";

    /** Class package. com.brivezo.ui.activity. */
    private static final String PACKAGE_PREFIX = "com.brivezo.ui.activity.";
    /** Open path. /open */
    private static final String PATH_OPEN = "/open";
    /** Page path. /page */
    private static final String PATH_PAGE = "/page";
    /** Activity detail page, mapped by extra2 to one of the privilege activities. */
    private static final String ACTIVITY_DETAIL_NAME = "ActivityDetail";
    
    /** Privilege detail. 专场活动 */
    private static final String ACTIVITY_PRIVILEGE_DETAIL = "ActivityPrivilegeDetail";
    /** Privilege rob ticket. 抢票 */
    private static final String ACTIVITY_PRIVILEGE_ROB_TICKET = "ActivityPrivilegeRobTicket";
    /** Privilege rob coupon. 抢券 */
    private static final String ACTIVITY_PRIVILEGE_ROB_COUPON = "ActivityPrivilegeRobCoupon";
    
    /** Movie activity name aliases. */
    private static final String[] MOVIE_ACTIVITY_ALIASES = {"MovieDetail", "CinemaDetail", "ChooseSeat"};
    /** Movie activity class names. */
    private static final String[] ACTIVITY_CLASS_NAMES = {"ActivityMovieDetail",
            "ActivityCinemaDetail", "ActivityChooseSeat"};
    
    /**
     * According to activity name and extra, return compatible activity name, or null.
     */
    private static String resolveActivityName(String activityName, String extra1, String extra2, String extra3) {
        // A null or empty name yields null, so handleURLOpenActivity builds no Bundle for it.
        if (TextUtil.isEmpty(activityName)) {
            return null;
        }
        
        // Matching ignores case. Example: name "activitydetail" with extra2 "3" gives
        // ActivityPrivilegeRobCoupon, and "2" gives ActivityPrivilegeRobTicket. Any other extra2,
        // including null, gives ActivityPrivilegeDetail. extra1 and extra3 play no part here.
        if (ACTIVITY_DETAIL_NAME.equalsIgnoreCase(activityName)) {
            // Compatible with ACTIVITY_DETAIL_NAME: extra2 selects the kind of privilege.
            return ("2".equalsIgnoreCase(extra2))
                    ? ACTIVITY_PRIVILEGE_ROB_TICKET
                    : (("3".equalsIgnoreCase(extra2)) 
                        ? ACTIVITY_PRIVILEGE_ROB_COUPON
                        : ACTIVITY_PRIVILEGE_DETAIL);
        } else {
            // MOVIE_ACTIVITY_ALIASES and ACTIVITY_CLASS_NAMES are parallel arrays: the alias at
            // index i maps to the class name at the same index, so "CinemaDetail" at index 1 gives
            // "ActivityCinemaDetail".
            for (int i = 0, len = MOVIE_ACTIVITY_ALIASES.length; i < len; i++) {
                String alias = MOVIE_ACTIVITY_ALIASES[i];
                if (activityName.equalsIgnoreCase(alias)) {
                    // This bounds check keeps an alias without a matching class name from indexing
                    // past the shorter array; such an alias falls through to null.
                    if (i < ACTIVITY_CLASS_NAMES.length) {
                        return ACTIVITY_CLASS_NAMES[i];
                    }
                }
            }
        }
        
        // Reached for any name that matches neither the detail name nor an alias.
        return null;
    }

    /**
     * Handle the URL which opens an activity. 
     * Returns a Bundle with the activity name and extras if an activity needs to be opened; otherwise null.
     * 
     * @param uri The uri trying to open.
     */
    public static Bundle handleURLOpenActivity(Uri uri) {
        // Stays null unless a non-empty activity name is found, so a null return means there is
        // nothing to open.
        Bundle data = null;
        
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // The path is compared with "/open" and "/page" ignoring case; any other path leaves
            // activityName null.
            String path = uri.getPath();
            
            String activityName = null;
            // The extras are read for every path but are only stored once an activity name has
            // been found.
            String extra1 = uri.getQueryParameter(KEY_URL_EXTRA_DATA1);
            String extra2 = uri.getQueryParameter(KEY_URL_EXTRA_DATA2);
            String extra3 = uri.getQueryParameter(KEY_URL_EXTRA_DATA3);
            
            if (PATH_OPEN.equalsIgnoreCase(path)) {
                // /open takes the name as given, with no list check. An unknown class only shows
                // up later, when Class.forName fails.
                activityName = uri.getQueryParameter(KEY_URL_ACTIVITY_NAME);
            } else if (PATH_PAGE.equalsIgnoreCase(path)) {
                activityName = resolveActivityName(uri.getQueryParameter(KEY_URL_ACTIVITY_NAME),
                        extra1, extra2, extra3);
            }
            
            // Log for track.
            Log.e("test", " *************  scheme: " + scheme + ", host: " + host + ", path: "
                    + path + ", activityName: " + activityName
                    + ", extra1: " + extra1 + ", extra2: " + extra2 + ", extra3: " + extra3);
            
            if (!TextUtil.isEmpty(activityName)) {
                // data is always null at this point, so a new Bundle is created.
                data = (data == null) ? new Bundle() : data;
                
                data.putString(KEY_URL_ACTIVITY_NAME, activityName);
                // Null extras are still put under their keys.
                data.putString(KEY_URL_EXTRA_DATA1, extra1);
                data.putString(KEY_URL_EXTRA_DATA2, extra2);
                data.putString(KEY_URL_EXTRA_DATA3, extra3);
            }
        }
        return data;
    }
    
    /**
     * Start the activity of url open in starting activity.
     * 
     * @param startActivity
     */
    public static void startURLOpenActivity(Activity startActivity) {
        // Reads the values stored under the same keys that handleURLOpenActivity uses for its
        // Bundle.
        Intent intent = startActivity.getIntent();
        
        String activityName = intent.getStringExtra(KEY_URL_ACTIVITY_NAME);
        // The name is removed before the launch attempt. A later call on the same intent then
        // finds no name and does nothing, even if the class lookup below fails.
        intent.removeExtra(KEY_URL_ACTIVITY_NAME);
        
        if (!TextUtil.isEmpty(activityName)) {
            try {
                // The simple name gets the package prefix, so "ActivityCinemaDetail" becomes
                // com.brivezo.ui.activity.ActivityCinemaDetail. A missing class is caught below
                // and nothing starts.
                Class<?> openActivity = Class.forName(PACKAGE_PREFIX + activityName);
                
                String extra1 = intent.getStringExtra(KEY_URL_EXTRA_DATA1);
                String extra2 = intent.getStringExtra(KEY_URL_EXTRA_DATA2);
                String extra3 = intent.getStringExtra(KEY_URL_EXTRA_DATA3);
                
                Intent openIntent = new Intent(startActivity, openActivity);
                
                // Only non-empty extras are copied and removed; empty ones stay on the starting
                // intent.
                if (!TextUtil.isEmpty(extra1)) {
                    openIntent.putExtra(KEY_URL_EXTRA_DATA1, extra1);
                    intent.removeExtra(KEY_URL_EXTRA_DATA1);
                }
                if (!TextUtil.isEmpty(extra2)) {
                    openIntent.putExtra(KEY_URL_EXTRA_DATA2, extra2);
                    intent.removeExtra(KEY_URL_EXTRA_DATA2);
                }
                if (!TextUtil.isEmpty(extra3)) {
                    openIntent.putExtra(KEY_URL_EXTRA_DATA3, extra3);
                    intent.removeExtra(KEY_URL_EXTRA_DATA3);
                }
                
                startActivity.startActivity(openIntent);
            } catch (ClassNotFoundException e) {
                // The failure is only printed: no activity starts, and the name has already been
                // removed from the intent.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Start the activity from uri.
     * 
     * @param startActivity
     * @param uri
     */
    public static void startURLOpenActivity(Activity startActivity, Uri uri) {
        // Resolves and launches in one step, leaving the starting activity's intent untouched.
        Bundle bundle = handleURLOpenActivity(uri);
        
        if (bundle != null) {
            String activityName = bundle.getString(ApplicationURLHandler.KEY_URL_ACTIVITY_NAME);
            
            if (!TextUtil.isEmpty(activityName)) {
                try {
                    Class<?> openActivity = Class.forName(PACKAGE_PREFIX + activityName);
                    
                    Intent intent = new Intent(startActivity, openActivity);
                    // All four Bundle entries reach the new activity, including the name and any
                    // null extras.
                    intent.putExtras(bundle);
                    
                    startActivity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    // An unresolvable class name ends here with a printed trace and no launch.
                    e.printStackTrace();
                }
            }
        }
    }
}
