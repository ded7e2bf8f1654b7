/*
 * Groups one Privilege with one Cinema and that cinema's list of MoviePlan. Nothing links the
 * three beyond this object, so callers set each part separately through its own setter.
 */
package com.brivezo.model.data;

import com.brivezo.model.Privilege;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.MoviePlan;

import java.util.List;

/**
 * 特权活动的一个影院分组：活动、参与活动的影院及其排期（未加载时为null）
 */
public class PrivilegeGroup {

	private Privilege privilege;
	private Cinema cinema;
	private List<MoviePlan> plans;

	public Privilege getPrivilege() {
		return privilege;
	}

	public void setPrivilege(Privilege privilege) {
		this.privilege = privilege;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public List<MoviePlan> getPlans() {
		return plans;
	}

	public void setPlans(List<MoviePlan> plans) {
		this.plans = plans;
	}
}
