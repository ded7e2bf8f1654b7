/*
 * Requests the showtime reminder information with the action parameter order_Remind. It uses the
 * MovieRequest constructor that takes no URL and passes "order" as the key argument, with a
 * TicketOrder callback.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

/**
 * 	开场提醒信息. 
 */
public class RemindQuery {

	public static void remindQuery(Context context,Callback<TicketOrder> callback){
		
		RequestParams params = new RequestParams();
		params.setDescription("查询开场提醒信息");
		params.add("action", "order_Remind");	
		
		RequestWrapper.query(new MovieRequest(context, params),"order", callback);
	}
}
