/*
 * Resolves a settings page key to the title resource and fragment class that show it. Three
 * parallel arrays hold the keys, the titles and the fragment classes, and they are matched by
 * index.
 */
package com.brivezo.model.helper;

import com.brivezo.android.R;
import com.brivezo.ui.account.setting.ChangeBirthdayFragment;
import com.brivezo.ui.account.setting.ChangeNicknameFragment;
import com.brivezo.ui.account.setting.ChangeOftenCinemaFragment;
import com.brivezo.ui.account.setting.ChangeSignFragment;
import com.brivezo.ui.setting.FeedbackFragment;
import com.brivezo.ui.setting.OAuthManagerFragment;

/**
 * 说明：设置页面
 */
public final class SettingType {

    public final static String CHANGE_NICKNAME = "changeNickname";
    public final static String CHANGE_BIRTHDAY = "changeBirthday";
    public final static String OAUTH_MANAGER = "oauthManager";
    public final static String FEEDBACK = "feedback";
    public final static String CHANGE_OFTEN_CINEMA = "changeOftenCinema";
    public final static String CHANGE_SIGN ="changeSign";

    /**
     * Must stay in the same order as CONTENT_TYPES and CONTENTS. Adding a page means adding an
     * entry at the same index in all three arrays.
     */
    private static final int[] TITLES = {
            R.string.title_settings_change_nickname,
            R.string.title_settings_change_birthday,
            R.string.title_settings_oauth_manager,
            R.string.title_settings_feedback,
            R.string.title_settings_change_often_cinema,
            R.string.title_settings_change_sign
    };

    private static final Class<?>[] CONTENTS = {
            ChangeNicknameFragment.class,
            ChangeBirthdayFragment.class,
            OAuthManagerFragment.class,
            FeedbackFragment.class,
            ChangeOftenCinemaFragment.class,
            ChangeSignFragment.class};

    private static final String CONTENT_TYPES[] = {
            CHANGE_NICKNAME,
            CHANGE_BIRTHDAY,
            OAUTH_MANAGER,
            FEEDBACK,
            CHANGE_OFTEN_CINEMA,
            CHANGE_SIGN
    };
    /**
     * 根据类型获取标题与Fragment
     */
    public static Content getFragmentByContentType(String type) {
        // The scan is linear and returns a new holder on the first matching key. An unknown or
        // null key returns null.
        for (int i = 0; i < CONTENT_TYPES.length; i++) {
            if (CONTENT_TYPES[i].equals(type)) {
                Content content = new Content();
                content.fragmentType = CONTENTS[i];
                content.titleResId = TITLES[i];
                return content;
            }
        }
        return null;
    }

    /**
     * Holder pairing a title string resource id with the fragment class to show for it.
     */
    public static class Content {
        public int titleResId;
        public Class<?> fragmentType;
    }

}
