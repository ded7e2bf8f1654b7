/*
 * Exercises the ApiServer's ticket logic directly over HTTP, without the app. Every request goes
 * through OtherPhone.call, which signs it and adds the session header, and the tests assert fields
 * of the JSON reply. Two mobiles log in by SMS code to get separate sessions. One locks, pays for
 * and frees seats of a plan, while the other's lock attempt shows the seat conflict. Seat counts
 * come from a seat query limited to unavailable seats.
 */
package com.brivezo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;







import java.util.ArrayList;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in ticket service's computed rules, over plain HTTP signed as MovieRequest signs. */
public class ApiServerTest {

	@BeforeClass
	public static void start() {
		ApiServer.start();
	}

	@AfterClass
	public static void stop() {
		ApiServer.stop();
	}

	@Test
	public void unknownSessionIsRefused() throws Exception {
		// A session the server never issued gets status -99; in this test the other refusals
		// report 1 and successes 0.
		assertEquals(-99, call("/movie/service", "nobody", "action", "user_Query").getIntValue("status"));
	}

	@Test
	public void seatsLockPayAndFree() throws Exception {
		String me = login("13800001111"), other = login("13800002222");
		JSONArray plans = call("/movie/service", null, "action", "plan_Query", "movie_id", "101", "cinema_id", "201").getJSONArray("plans");
		// The last plan listed for movie 101 at cinema 201 is used, and the test relies on its
		// seats 10101 to 10103 being free at the start.
		String plan = plans.getJSONObject(plans.size() - 1).getString("planId");
		// two free seats locked: sold for the next query, a second lock of one fails
		JSONObject order = call("/movie/service", me, "action", "order_Add", "seat_no", "10101,10102", "seat_info", "01_1_1,01_1_2", "plan_id", plan, "pay_method", "12").getJSONObject("order");
		assertEquals("1", order.getString("orderStatus"));
		assertEquals(2, sold(plan));
		// Seat 10102 is already in the first user's order, so the other session's lock is refused
		// with status 1.
		assertEquals(1, call("/movie/service", other, "action", "order_Add", "seat_no", "10102", "plan_id", plan).getIntValue("status"));
		// 80.00 with a balance of 50.00 fails; deleting the unpaid order frees its seats
		assertEquals(1, call("/movie/service", me, "action", "order_Confirm", "order_id", order.getString("orderId"), "balance", "50").getIntValue("status"));
		// Deleting the unconfirmed order must release both seats, taking the unavailable count
		// from 2 back to 0.
		assertEquals(0, call("/movie/service", me, "action", "order_Delete", "order_id", order.getString("orderId")).getIntValue("status"));
		assertEquals(0, sold(plan));
		// one seat (40.00) paid from the balance: issued, balance 10.00
		order = call("/movie/service", me, "action", "order_Add", "seat_no", "10103", "plan_id", plan).getJSONObject("order");
		JSONObject paid = call("/movie/service", me, "action", "order_Confirm", "order_id", order.getString("orderId"), "balance", "40");
		// orderStatus goes from "1" after locking to "4" once payment from the balance succeeds.
		assertEquals("4", paid.getJSONObject("order").getString("orderStatus"));
		assertEquals(10.0, call("/movie/service", me, "action", "user_Query").getJSONObject("user").getDoubleValue("vipAccount"), 0.001);
	}

	private static int sold(String plan) throws Exception {
		// Counts the seats the plan reports as unavailable, so a seat held by an unpaid order
		// counts here too.
		return call("/movie/service", null, "action", "seat_Query", "plan_id", plan, "only_unavailable", "true").getJSONArray("seats").size();
	}

	/** A first-time phone login with the SMS code the stand-in issued; returns the session. */
	private static String login(String mobile) throws Exception {
		// The code request makes the server record a code for this mobile, which lastSmsCode then
		// reads as the SMS would be read; a new number gets an account on this first login.
		call("/movie/service", null, "action", "validcode_Query", "mobile", mobile, "valid_type", "12", "size", "4");
		JSONObject user = call("/kota/ajax/user_login.chtml", null, "user_name", mobile, "password", ApiServer.lastSmsCode(mobile), "site", "26").getJSONObject("user");
		assertNotNull(user.getString("userId"));
		assertTrue(user.getString("lastSession").length() > 0);
		return user.getString("lastSession");
	}

	private static JSONObject call(String path, String session, String... kv) throws Exception {
		return OtherPhone.call(path, session, kv);
	}
}
