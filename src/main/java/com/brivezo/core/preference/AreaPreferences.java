/*
 * Keeps the user's selected city id and name in the location_info preferences file, held in a
 * static field that init fills once. getLatestSelectedArea and saveSelectedArea both read that
 * field, so init must run with a non-null context before either is called.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.core.Configurators;
import com.brivezo.model.data.Area;

public final class AreaPreferences
{
	private static SharedPreferences preferences = null;
	
	/**
	 * 获取最新已选城区域域名
	 * @param context
	 * @return
	 */
	public static Area getLatestSelectedArea(Context context)
	{
		//首次获取城市时，默认城市id为0
		boolean isFirstFetchLocation = Configurators.isFirstLaunch(context, Constant.KEY_FIRST_FETCH_LOCATION);
		
		//第一次启动时默认为0
		String defaultCityId;
		String defaultCityName;
		// The first call reported by Configurators also marks the flag, so only that call falls
		// back to id "0" and an empty name. Later calls with nothing stored fall back to "36" and
		// "北京".
		if(isFirstFetchLocation){
			//标记已经启动
			Configurators.saveLaunched(context, Constant.KEY_FIRST_FETCH_LOCATION);
			
			defaultCityId = "0";
			defaultCityName = "";
		}else{
			defaultCityId = "36";
			defaultCityName = "北京";
		}
		
		String cityId = preferences.getString(Constant.KEY_CITY_ID, defaultCityId);
		String cityName = preferences.getString(Constant.KEY_CITY_NAME, defaultCityName);
		
		Area area = new Area();
		area.setCityId(cityId);
		area.setCityName(cityName);
		
		return area;
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	public static void init(Context context)
	{
		if(context != null && preferences == null)
		{
			preferences = context.getSharedPreferences(Constant.PREF_LOCATION, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 将当前所选区域信息保存至setting
	 * @param area
	 */
	public static void saveSelectedArea(Area area)
	{
		if(area != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(Constant.KEY_CITY_ID, area.getCityId());
			editor.putString(Constant.KEY_CITY_NAME, area.getCityName());
			
			editor.apply();
		}
	}
}
