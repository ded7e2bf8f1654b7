package com.brivezo.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brivezo.app.MovieApp;
import com.brivezo.util.TextUtil;

/**
 *
 * 短信获取
 */
public class SMSListener {

    private Uri smsUri;

    private String[] selectionArgs;
    private String smsAddress;

    private Handler mHandler;

    private OnChangeListener changeListener;

    private SMSContentObserver smsObserver;

    /**
     * An empty address is ignored and the old state is kept. Each accepted call restarts the time
     * window, so only rows dated after it can match.
     */
    public void setSMSAddress(String smsAddress) {
        if (!TextUtil.isEmpty(smsAddress)) {
            this.smsAddress = smsAddress;
            this.selectionArgs = new String[]{String.valueOf(System.currentTimeMillis())};
        }
    }

    public SMSListener(OnChangeListener listener) {
        this.smsUri = Uri.parse("content://" + "sms");
        this.changeListener = listener;
        // new Handler() binds to the constructing thread's Looper, so the constructor must run on
        // a thread that has one, and onChange is delivered there.
        if (mHandler == null)
            mHandler = new Handler();
        Uri uri = Uri.parse("content://sms");
        smsObserver = new SMSContentObserver(mHandler);
        MovieApp.sInstance.getContentResolver().registerContentObserver(uri, true,
                smsObserver);
    }

    /**
     * Unregisters the observer. Call when the owning screen is destroyed.
     */
    public void unregister() {
        if (smsObserver != null) {
            MovieApp.sInstance.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
        changeListener = null;
    }

    private Cursor query(Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        ContentResolver cr = MovieApp.sInstance.getContentResolver();
        Cursor c = cr
                .query(uri, projection, selection, selectionArgs, sortOrder);
        return c;
    }

    class SMSContentObserver extends ContentObserver {

        SMSContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            boolean checkTime = false;
            // selectionArgs stays null until setSMSAddress accepts an address, so earlier changes
            // run no query and never notify.
            if (null != selectionArgs) {
                Cursor smsCursor = query(smsUri, new String[]{"_id",
                                "address", "type"}, "date>?", selectionArgs,
                        "date DESC"
                );
                if (null != smsCursor) {
                    int addressIndex = smsCursor.getColumnIndex("address");
                    int typeIndex = smsCursor.getColumnIndex("type");
                    while (smsCursor.moveToNext()) {
                        String smsnumber = smsCursor.getString(addressIndex);
                        String smstype = smsCursor.getString(typeIndex);
                        // The first row with type "2" and an address equal to smsAddress ends the
                        // scan; a null or empty address never matches.
                        if ("2".equals(smstype)) {
                            if (!TextUtil.isEmpty(smsnumber)
                                    && smsnumber.equals(smsAddress)) {
                                checkTime = true;
                                break;
                            }
                        }
                    }
                    smsCursor.close();
                }
            }

            // After unregister the listener is null, so a change arriving late is dropped.
            if (checkTime && changeListener != null)
                changeListener.onChange(uri);
        }
    }

    public interface OnChangeListener {
        void onChange(Uri uri);
    }
}
