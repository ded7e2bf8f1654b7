/*
 * Fetches one activity's details. The action parameter names the operation, and MovieRequest is
 * built without an explicit URL, unlike the account calls that pass a full endpoint.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.activity.Privilege;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

public final class ActivityQuery {
    /**
     * 获取活动详情
     */
    public static void detail(Context context, String activityId,
                              Callback<Privilege> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询活动详情");
        params.add("action", "activity_Query").add("activity_id", activityId);

        APIRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "activity", callback);
    }
}
