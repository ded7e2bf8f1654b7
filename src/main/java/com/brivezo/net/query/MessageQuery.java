/*
 * Sends a request that deletes an invite-movie private message by its id. It passes an empty
 * string as the key argument and uses a Void callback.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

public final class MessageQuery {

    /**
     * 删除约电影私信接口
     */
    private static final String REMOVE_INVITE_MOVIE_URL = "http://api.movieapp.example/kota/ajax/removieInviteMovie.chtml";

    public static void deleteKotaMessage(Context context, String invite_movie_id,final Callback<Void> callback){
        RequestParams params = new RequestParams();
        params.setDescription("删除私信");
        params.add("invite_movie_id",invite_movie_id);
        // The callback is typed Void, so the base response handler treats an empty result as
        // success.
        RequestWrapper.query(new MovieRequest(context,REMOVE_INVITE_MOVIE_URL,params),
                "",callback);
    }

}
