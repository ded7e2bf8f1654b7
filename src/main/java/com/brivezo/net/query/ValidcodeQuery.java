/*
 * Sends the verification-code requests: checking and refreshing an image code, and asking for SMS
 * codes for password reset or phone binding. Each method fills a RequestParams with a fixed action
 * name plus the caller's values, wraps it in a MovieRequest without an explicit URL, and passes it
 * to RequestWrapper.query. Only authCodeReset expects data back, an AuthCode, with "code" as the
 * key argument; the others report completion through a Callback<Void>.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.app.AuthCode;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

public final class ValidcodeQuery {

    /*
     * 验证图形验证码
     *
     * @action       固定值：authcode_Check
     * @code_key     验证码标记
     * @valid_code   验证码
     * @action_name  动作名称
     */
    public static void authCodeCheck(Context context, String codeKey, String validCode,
                                     String actionName, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("验证图形验证码");

        // The key, typed code and action name are sent unchanged; no trimming or case folding
        // happens here.
        params.add("action", "authcode_Check")
                .add("code_key", codeKey)
                .add("valid_code", validCode)
                .add("action_name", actionName);
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 刷新图形验证码
     *
     * @action      固定值：authcode_Reset
     */
    public static void authCodeReset(Context context, Callback<AuthCode> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("刷新图形验证码");

        params.add("action", "authcode_Reset");
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "code", callback);
    }

    /*
     * 获取重置密码的验证码
     *
     * @valid_type  2：重置密码
     */
    public static void resetPasswordValidcode(Context context, String mobile, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("获取重置密码验证码");

        // Differs from bindAccoutValidcode only in valid_type, and from UserQuery.vertifyCode in
        // sending neither validation_type nor size.
        params.add("action", "validcode_Query")
                .add("mobile", mobile)
                .add("valid_type", 2);
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 获取绑定手机号的验证码
     *
     * @valid_type  3：绑定手机号
     */
    public static void bindAccoutValidcode(Context context, String mobile, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("获取绑定手机号验证码");

        params.add("action", "validcode_Query")
                .add("mobile", mobile)
                .add("valid_type", 3);
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }
}
