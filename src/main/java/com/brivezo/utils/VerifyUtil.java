/*
 * Checks form input and links. The Toast variants show one message for the first rule that fails
 * and return false; the others only return a boolean. Phone rules are 11 characters, a leading 1
 * and digits only, and isPhoneLegal also writes the trimmed text back into the field. The URL
 * helpers test whether a host belongs to the ticket.example domain. They also test whether a URL
 * still adds anything to a base URL once app_sid and everything after it are cut from both.
 */
package com.brivezo.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public final class VerifyUtil {

    private static final boolean checkEnabled = true;

    /**
     * 判断输入框中的字符串是否合法<br/>
     * 如果不合法，弹出Toast提示
     *
     * @param context 上下文
     * @param editText 输入框
     */
    public static boolean isInputLegal(Context context, EditText editText) {
        // EditText.length() counts the raw text, so input of only spaces passes.
        if (editText.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_default);
            return false;
        }
        return true;
    }

    /**
     * 判断手机号码是否合法<br/>
     * 如果不合法，弹出Toast提示
     */
    public static boolean isPhoneLegal(Context context, TextView phoneInput) {
        String phone = phoneInput.getText().toString();
        String phoneTrim = phone.trim();
        // The trimmed text is written back only when trimming changed it; the length checks below
        // then read the trimmed field.
        if (!phone.equals(phoneTrim)) {
            phoneInput.setText(phoneTrim);
        }
        if (phoneInput.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_phone_number);
            return false;
        }
        // " 10000000000 " is trimmed to 11 characters and passes this check.
        if (phoneInput.length() != 11) {
            ToastUtil.showShort(context, R.string.msg_illegal_length_phone_number);
            return false;
        }
        if (!phoneTrim.startsWith("1")) {
            ToastUtil.showShort(context, "请输入有效的手机号码");
            return false;
        }
        // In Java, \d matches only ASCII digits by default.
        if (!phoneTrim.matches("^\\d+$")) {
            ToastUtil.showShort(context, "请输入有效的手机号码");
            return false;
        }
        return true;
    }

    /**
     * 判断手机号码是否合法，不弹出提示
     */
    public static boolean isPhoneLegalNoToast(TextView phoneInput) {
        // The same rules as isPhoneLegal in one pattern: after trimming, a 1 followed by exactly
        // ten digits.
        return phoneInput.getText().toString().trim().matches("^1\\d{10}$");
    }

    /**
     * 判断密码是否合法（长度在min与max之间）<br/>
     * 如果不合法，弹出Toast提示
     */
    public static boolean isPasswordLegal(Context context, TextView passwordInput, int min, int max) {
        int length = passwordInput.length();
        if (length == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_password);
            return false;
        }
        // Both bounds are inclusive: with min 6 and max 16, lengths 6 through 16 pass. The length
        // is counted without trimming.
        if (length < min || length > max) {
            ToastUtil.showShort(context, context.getString(R.string.msg_illegal_length_password, min, max));
            return false;
        }
        return true;
    }

    /**
     * 判断验证码是否合法<br/>
     * 如果不合法，弹出Toast提示
     */
    public static boolean isValidcodeLegal(Context context, TextView validcodeInput) {
        // The text is trimmed first, so input of only whitespace counts as empty.
        if (validcodeInput.getText().toString().trim().length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_validcode);
            return false;
        }
        return true;
    }

    public static boolean isKomovieURL(String url) {
        boolean isDomain = false;
        if (!TextUtil.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host != null) {
                host = host.toLowerCase();
                // Lowercasing makes the match case-insensitive. The bare domain and any subdomain
                // pass, but a host such as ticket.example.org fails both tests.
                isDomain = host.equals("ticket.example") || host.matches(".*\\.ticket\\.example");
            }
        }
        return isDomain;
    }

    /**
     * 去掉app_sid参数后，判断url是否还有httpUrl之外的内容
     */
    public static boolean needJump(String httpUrl, String url) {
        boolean needJump = false;
        if (!TextUtil.isEmpty(httpUrl) && !TextUtil.isEmpty(url)) {
            // Everything from app_sid= onward is dropped, including any parameters after it.
            int idxHttpUrl = httpUrl.indexOf("app_sid=");
            if (idxHttpUrl != -1) {
                httpUrl = httpUrl.substring(0, idxHttpUrl);
            }
            int idxUrl = url.indexOf("app_sid=");
            if (idxUrl != -1) {
                url = url.substring(0, idxUrl);
            }
            if (!TextUtil.isEmpty(httpUrl) && !TextUtil.isEmpty(url)) {
                String replaceHttp = httpUrl;
                if (httpUrl.endsWith("/") || httpUrl.endsWith("?")
                        || httpUrl.endsWith("&")) {
                    replaceHttp = httpUrl.substring(0, httpUrl.length() - 1);
                }
                // replace removes every occurrence of the base, not only a leading one.
                url = url.replace(replaceHttp, "");
                // A remainder of only separators, or an empty one, means url adds nothing beyond
                // the base.
                if (!url.matches("[?&/]*")) {
                    needJump = true;
                }
            }
        }
        return needJump;
    }

    public static boolean isPhoneNumber(String telphone){
        if (TextUtils.isEmpty(telphone))
            return false;
        // The same rules as isPhoneLegal but without trimming, so surrounding spaces fail.
        if (telphone.length() != 11)
            return false;
        if (!telphone.startsWith("1"))
            return false;
        return telphone.matches("^\\d+$");
    }
}
