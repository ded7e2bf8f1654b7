/*
 * Holds one titled group of cities; getCityCount gives the count the adapter uses to size the
 * group's rows.
 */
package com.brivezo.ui.purchase.chooseCity;

import com.brivezo.model.app.City;
import com.brivezo.util.CollectionUtil;

import java.util.List;

class CityGroup {
	String group;
	List<City> cities;

	int getCityCount() {
	    return CollectionUtil.size(cities);
    }

	@Override
	public String toString() {
		return "CityGroup [group=" + group + ", citys=" + cities + "]";
	}

}
