/*
 * Declares the event types posted on the bus. EventBus matches posts to handlers by event class,
 * so each nested type acts as a separate channel, and payloads travel in the data inherited from
 * BaseEvent. EventBusIndex lists which screens handle each of these types and on which thread.
 */
package com.brivezo.core.eventbus;

import com.baidu.location.BDLocation;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.City;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.order.TicketOrder;

/**
 * 消息事件
 */
public class Events {
	
	// 用户登录成功
	public static class UserLoginEvent extends BaseEvent<String> {
		/**
		 * Passes nothing to BaseEvent, for posts that only signal a login with no user data.
		 */
		public UserLoginEvent() {
		}

		public UserLoginEvent(String data, String extra) {
			super(data, extra);
		}
	}

	// 用户登出
	public static class UserLogoutEvent extends BaseEvent {
		
	}

	// 切换城市
	public static class ChangeCityEvent extends BaseEvent<City> {
		
	}
	
	// 用户取消登录
	public static class UserLoginCancelEvent extends BaseEvent {
		
	}
	
	// 点评成功
	public static class OrderCommentEvent extends BaseEvent{
		
	}
		
	// 收藏影院的内容发生变化
	public static class CollectCinemaChangedEvent extends BaseEvent{
		
	}
	
	public static class RefreshPlanEvent extends BaseEvent{}

	// 观影提醒
	public static class TicketRemindEvent extends BaseEvent {
		
	}

	// 首页广告
	public static class HomeAdEvent extends BaseEvent {
		
	}
	
	// 删除订阅
	public static class DeleteSubscribeEvent extends BaseEvent<AuthorSubscribe> {
	}
	
	// 刷新订单状态
	public static class RefreshOrderEvent extends BaseEvent {
	}

	// 绑定的优惠券发生变化
	public static class BindValidCouponEvent extends BaseEvent {
	}

	// 添加关注与取消关注
	public static class AttentionEvent extends BaseEvent<Friend> {
		/**
		 * Public and mutable. It tells FriendsFragment and ActivityAttentionList, which both
		 * handle this event on the main thread, which of the two actions in the class comment
		 * applies to the friend in data.
		 */
		public boolean isAddAttention;

		public AttentionEvent(boolean isAddAttention, Friend data) {
			this.isAddAttention = isAddAttention;
			// Sets the inherited data field directly instead of passing the payload to a BaseEvent
			// constructor.
			this.data = data;
		}
	}

	// 发表文章完成
	public static class PublishBBSFinishedEvent extends BaseEvent {
	}

	// 删除订单信息
	public static class DeleteOrderEvent extends BaseEvent<TicketOrder> {
		public DeleteOrderEvent(TicketOrder data) {
			super(data);
		}
	}

	// 删除收藏的社区帖子
	public static class DeleteFavorSnsEvent extends BaseEvent<BbsArticle> {
		public DeleteFavorSnsEvent(BbsArticle data) {
			super(data);
		}

	}

	// 位置变化提示
	public static class LocationEvent extends BaseEvent<BDLocation> {
		/**
		 * Carries a Baidu BDLocation. Every index entry for this event uses POSTING, so handlers
		 * run on the thread that posts it.
		 */
		public LocationEvent(BDLocation data) {
			super(data);
		}
	}
	
	/**
	 * requestCode lets a handler tell which permission request this event answers. ActivityLoading
	 * handles it as sticky, so a result posted with postSticky reaches that activity even if it
	 * registers later.
	 */
	public static class PermissionEvent extends BaseEvent {
		public int requestCode;
		public boolean isSucceed;

		public PermissionEvent(int requestCode, boolean isSucceed) {
			this.requestCode = requestCode;
			this.isSucceed = isSucceed;
		}
	}
}
