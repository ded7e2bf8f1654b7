/*
 * Keeps the ids of the user's favorited cinemas in a static in-memory list, mirrored into private
 * SharedPreferences as one comma-joined string, and sends add, remove and query requests to the
 * server. init must run first with a non-null Context, because preferences stays null until then
 * and every read or write of it would fail. Local add and remove calls change the list and rewrite
 * the stored string right away. The server requests touch the cache only in their success
 * callbacks, then pass the result on to an optional callback. Failures change nothing locally and
 * are forwarded unchanged.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.model.cinema.Cinema;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户收藏影院信息缓存
 */
public final class FavedCinemaManager {
    /**
     * Preference file and key holding the comma-separated id string.
     */
    private static final String PREFS_NAME = "faved_cinema_info";
    private static final String KEY_CINEMAS = "cinemas";
    /**
     * Set once by initPreferences and used by every read and write below.
     */
    private static SharedPreferences preferences;

    // 收藏影院
    private static final String ADD_FAVORITE_URL = "https://newapi.movie.example/kota/ajax/add_favorite_cinema.chtml";
    // 取消收藏影院
    private static final String REMOVE_FAVORITE_URL = "https://newapi.movie.example/kota/ajax/removie_favorite_cinema.chtml";
    // 查询收藏的影院
    private static final String QUERY_FAVORITE_URL = "https://newapi.movie.example/kota/ajax/query_favorite_cinema.chtml";

    /**
     * The add paths check contains before adding, so they never insert a repeated id.
     */
    private static List<String> favedCinemaIds = new ArrayList<>();

    public static void init(Context context) {
        initPreferences(context);
        // Reads the stored string back, so the list carries over from earlier sessions.
        favedCinemaIds = loadCinemaIds();
    }

    private static void initPreferences(Context context) {
        // Only the first non-null context creates the handle; later calls keep it, and a null
        // context leaves it unset.
        if (context != null && preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private static List<String> loadCinemaIds() {
        String savedCinemaIds = preferences.getString(KEY_CINEMAS, "");
        // Splitting on commas reverses the joins in the save methods, so "12,34" becomes 12 and
        // 34. The copy into a new ArrayList is needed because Arrays.asList is fixed-size, and the
        // list is later added to and removed from.
        return new ArrayList<>(Arrays.asList(savedCinemaIds.split(",")));
    }

    private static void saveCinemas(List<Cinema> cinemaList) {
        int cinemaCount = CollectionUtil.size(cinemaList);
        String cinemaIds = "";
        // With no cinemas, the key is stored as an empty string rather than removed.
        if (cinemaCount != 0) {
            StringBuilder cinemaIdsBuilder = new StringBuilder();
            for (int i = 0; i < cinemaCount; i++) {
                Cinema cinema = cinemaList.get(i);
                cinemaIdsBuilder.append(cinema.getCinemaId());
                cinemaIdsBuilder.append(",");
            }
            // Each id is followed by a comma, so the last character is dropped: ids 12 and 34
            // build "12,34," and store "12,34".
            cinemaIds = cinemaIdsBuilder.substring(0, cinemaIdsBuilder.length() - 1); // 去除尾部的逗号
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CINEMAS, cinemaIds);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }

    /**
     * Same stored format as saveCinemas, but built from plain ids; runs after each local change to
     * favedCinemaIds.
     */
    private static void saveCinemaIds(List<String> cinemaIdList) {
        int cinemaCount = CollectionUtil.size(cinemaIdList);
        String cinemaIds = "";
        if (cinemaCount != 0) {
            StringBuilder cinemaIdsBuilder = new StringBuilder();
            for (int i = 0; i < cinemaCount; i++) {
                String cinemaId = cinemaIdList.get(i);
                cinemaIdsBuilder.append(cinemaId);
                cinemaIdsBuilder.append(",");
            }
            cinemaIds = cinemaIdsBuilder.substring(0, cinemaIdsBuilder.length() - 1); // 去除尾部的逗号
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CINEMAS, cinemaIds);
        editor.apply();
    }

    /**
     * Ignores null and ids already present, so adding the same cinema twice writes nothing the
     * second time.
     */
    public static void addFavorCinema(Cinema cinema) {
        if (cinema != null) {
            String cinemaId = cinema.getCinemaId();
            if (!favedCinemaIds.contains(cinemaId)) {
                favedCinemaIds.add(cinemaId);
                saveCinemaIds(favedCinemaIds);
            }
        }
    }

    /**
     * Takes the id directly, for the server success callbacks, where only the id is known.
     */
    private static void addCachedCinemaId(String cinemaId) {
        if (cinemaId != null) {
            if (!favedCinemaIds.contains(cinemaId)) {
                favedCinemaIds.add(cinemaId);
                saveCinemaIds(favedCinemaIds);
            }
        }
    }

    public static void removeFavorCinema(Cinema cinema) {
        if (cinema != null) {
            String cinemaId = cinema.getCinemaId();
            if (favedCinemaIds.contains(cinemaId)) {
                // remove(Object) drops the equal id, and the contains check above means an absent
                // id causes no write.
                favedCinemaIds.remove(cinemaId);
                saveCinemaIds(favedCinemaIds);
            }
        }
    }

    private static void removeCachedCinemaId(String cinemaId) {
        if (cinemaId != null) {
            if (favedCinemaIds.contains(cinemaId)) {
                favedCinemaIds.remove(cinemaId);
                saveCinemaIds(favedCinemaIds);
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // 以下是与服务器进行交互的异步请求方法
    // -----------------------------------------------------------------------------------

    /**
     * 收藏影院
     */
    public static void addFavoriteCinema(Context context, final String cinemaId, final Callback<Void> callback) {
        // Each request carries the session id from UserManager and the cinema id.
        RequestParams params = new RequestParams();
        params.setDescription("收藏影院");
        params.add("session_id", UserManager.getSessionId())
                .add("cinema_id", cinemaId);

        MovieRequest request = new MovieRequest(context, ADD_FAVORITE_URL, params);
        RequestWrapper.query(request, "", new Callback<Void>() {
            @Override
            public void onSuccess(Void items, HttpResponse response) {
                // The cache changes before the caller hears of success, so a callback reading
                // favorites already sees the new id.
                addCachedCinemaId(cinemaId);
                if (callback != null) {
                    callback.onSuccess(items, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, response);
                }
            }
        });
    }

    /**
     * 取消收藏影院
     */
    public static void removeFavoriteCinema(Context context, final String cinemaId, final Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("取消收藏的影院");
        params.add("session_id", UserManager.getSessionId())
                .add("cinema_id", cinemaId);

        MovieRequest request = new MovieRequest(context, REMOVE_FAVORITE_URL, params);
        RequestWrapper.query(request, "", new Callback<Void>() {
            @Override
            public void onSuccess(Void items, HttpResponse response) {
                // Mirrors the add path: the id leaves the cache before the caller is told.
                removeCachedCinemaId(cinemaId);
                if (callback != null) {
                    callback.onSuccess(items, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, response);
                }
            }
        });
    }

    /**
     * 查询是否收藏影院
     */
    public static void queryFavoriteCinema(Context context, final String cinemaId, final Callback<Boolean> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询是否收藏了某个影院");
        params.add("session_id", UserManager.getSessionId())
                .add("cinema_id", cinemaId);

        MovieRequest request = new MovieRequest(context, QUERY_FAVORITE_URL, params);
        RequestWrapper.query(request, "cinemas", false, new Callback<List<Cinema>>() {
            @Override
            public void onSuccess(List<Cinema> items, HttpResponse response) {
                // A non-empty cinema list in the reply means the cinema is favorited, so the cache
                // gains the id and the callback gets true. An empty reply removes the id and gives
                // false.
                int size = CollectionUtil.size(items);
                if (size > 0) {
                    addCachedCinemaId(cinemaId);
                    if (callback != null) {
                        callback.onSuccess(true, response);
                    }
                } else {
                    removeCachedCinemaId(cinemaId);
                    if (callback != null) {
                        callback.onSuccess(false, response);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, response);
                }
            }
        });
    }

    /**
     * 查询收藏的影院列表
     */
    public static void queryFavoriteCinemas(Context context, final Callback<List<Cinema>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询收藏的影院列表");
        params.add("session_id", UserManager.getSessionId());

        // Same endpoint as queryFavoriteCinema but without cinema_id, reading the whole list.
        MovieRequest request = new MovieRequest(context, QUERY_FAVORITE_URL, params);
        RequestWrapper.query(request, "cinemas", new Callback<List<Cinema>>() {
            @Override
            public void onSuccess(List<Cinema> items, HttpResponse response) {
                // The server list overwrites the stored string, then the in-memory list is rebuilt
                // from it so the two agree.
                saveCinemas(items);
                favedCinemaIds = loadCinemaIds();
                if (callback != null) {
                    callback.onSuccess(items, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, response);
                }
            }
        });
    }
}
