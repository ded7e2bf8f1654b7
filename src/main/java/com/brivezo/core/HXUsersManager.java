/*
 * Looks up chat-user records for a list of letters and returns them as a map keyed by user id. The
 * records come from a local preference cache while it is not expired, and from the server
 * otherwise. queryHXUsers picks the path. An expired cache goes to queryUsersFromServer, which
 * clears the cache and then rewrites it. A live cache is searched letter by letter, and any miss
 * sends a request through queryRemainingUsers. That method adds the server's users to the hits and
 * updates the cache. Results reach the caller only through the listener's onSuccess.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.core.preference.HXUserPreferences;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.user.HXUser;
import com.brivezo.net.Kota;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HXUsersManager {

	/**
	 * The cache is cleared before the request, so on success it holds only this response, which
	 * saveUsers stores in full.
	 */
	private static void queryUsersFromServer(final Context context, List<BrivezoLetter> items, IRespondListener<Map<String, HXUser>> listener) {
        HXUserPreferences.cleanCache(context);
		Kota.UserQuery.queryXHUsers(context, items, new SimpleRespondListener<List<HXUser>>() {
			@Override
			public void onSuccess(List<HXUser> data) {
				super.onSuccess(data);
				
				// 保存缓存
				HXUserPreferences.saveUsers(context, data);

				// 结果
				Map<String, HXUser> resultMap = new HashMap<String, HXUser>();
				// If a user id appears twice, the later entry replaces the earlier one in the map.
				for (HXUser user : data) {
					resultMap.put(user.getUserId(), user);
				}
				listener.onSuccess(resultMap);
			}
		});
	}
	
	/**
	 * resultMap already holds the cache hits, and each server user is put on top of them,
	 * replacing any hit with the same id.
	 */
	private static void queryRemainingUsers(final Context context, final Map<String, HXUser> resultMap, List<BrivezoLetter> items, final IRespondListener<Map<String, HXUser>> listener) {
		Kota.UserQuery.queryXHUsers(context, items, new SimpleRespondListener<List<HXUser>>() {
			@Override
			public void onSuccess(List<HXUser> data) {
				super.onSuccess(data);
				
				// 缓存
				HXUserPreferences.updateUsers(context, data);
				
				// 补齐信息
				for (HXUser user : data) {
					resultMap.put(user.getUserId(), user);
				}

				listener.onSuccess(resultMap);
			}
			
			// A failed request still reports success with only the cached hits, so the caller gets
			// a partial map rather than an error.
			@Override
			public void onFailure(int statusCode, String err, HttpResult result) {
				super.onFailure(statusCode, err, result);
				listener.onSuccess(resultMap);
			}
		});
	}
	
	/**
	 * 批量查询环信用户
	 * @param context
	 * @param items
	 * @param listener
	 */
	public static void queryHXUsers(Context context, List<BrivezoLetter> items, IRespondListener<Map<String, HXUser>> listener) {
		Map<String, HXUser> resultMap;
		
		int length = CollectionUtil.size(items);
		// When the size is zero, the method returns without ever calling the listener.
		if (length > 0) {
			// 判断是否过期
			// isCacheExpire loads the stored users into cacheData on its first call
			if(HXUserPreferences.isCacheExpire(context)) {
				queryUsersFromServer(context, items, listener);
			} else {//从本地缓存取值
				List<BrivezoLetter> miss = new ArrayList<BrivezoLetter>();
				resultMap = new HashMap<String, HXUser>();
				
				// Each letter is looked up by its user id in cacheData. Found users go into
				// resultMap and letters with no cached user collect in miss. For example, three
				// letters with two cached users give a map of two and one miss.
				for (int i = 0; i < length; i++) {
					BrivezoLetter letter = items.get(i);
					HXUser user = HXUserPreferences.cacheData.get(letter.getUserId());
					if (user == null) {
						miss.add(letter);
					}else{
                        resultMap.put(user.getUserId(), user);
                    }
				}
				if(CollectionUtil.isEmpty(miss)) {// 全部命中
					listener.onSuccess(resultMap);
				} else {// 部分命中
                    // The hits found so far travel along in resultMap, so the callback can add
                    // server users to them.
                    queryRemainingUsers(context, resultMap, items, listener);
				}
			}
		}
	}
	
}
