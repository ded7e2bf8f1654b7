/*
 * Builds, once at class load, a fixed table from subscriber classes to their event-handling
 * methods, so greenrobot EventBus can look up handlers without scanning annotations at runtime.
 * The static block creates the map and then registers one SimpleSubscriberInfo per class. Each one
 * lists a method name, an event class from Events and, for most entries, a thread mode. register
 * keys each entry by its subscriber class, and getSubscriberInfo is the read path EventBus calls
 * when an object of one of these classes registers. The map is written only during class
 * initialization and is only read after that.
 */
package com.brivezo.core.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements SubscriberInfoIndex, the interface through which an EventBus given this index asks
 * for a class's subscriber methods. Every entry below passes true for the library's
 * superclass-check flag.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    static {
        // The map must exist before the first register call below, because register writes into
        // it. Java allows this blank static final to be assigned here even though it is declared
        // further down, and static initializers run in source order.
        subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

        // EventBus resolves each SubscriberMethodInfo by that exact method name and event
        // parameter type on the subscriber class, and it throws when such a class registers if no
        // match exists. Renaming a handler or changing its parameter therefore has to be mirrored
        // here.
        register(new SimpleSubscriberInfo(com.brivezo.ui.common.ActivityWebView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedUserLoginCancelEvent", Events.UserLoginCancelEvent.class, ThreadMode.MAIN),
        }));

        // An entry with no ThreadMode argument uses the library default, POSTING, so the handler
        // runs synchronously on whatever thread posts the event. For example, a LocationEvent
        // posted from a background thread is handled on that background thread, not on the main
        // thread.
        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.chooseCity.ActivityChooseCity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedLocationEvent", Events.LocationEvent.class),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.homepager.movie.MovieComingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedChangeCityEvent", Events.ChangeCityEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.account.ActivityAccountBalance.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.homepager.movie.MovieShowingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedChangeCityEvent", Events.ChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedUserLogoutEvent", Events.UserLogoutEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.setting.ActivitySettings.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // All five TabCinemaFragment handlers use POSTING, unlike the MAIN handlers in
        // MovieComingFragment and MovieShowingFragment. One ChangeCityEvent post therefore reaches
        // those two fragments on the main thread but reaches this one on the poster's thread.
        register(new SimpleSubscriberInfo(com.brivezo.ui.homepager.cinema.TabCinemaFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedChangeCityEvent", Events.ChangeCityEvent.class),
            new SubscriberMethodInfo("onReceivedCollectCinemaChangedEvent", Events.CollectCinemaChangedEvent.class),
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class),
            new SubscriberMethodInfo("onReceivedUserLogoutEvent", Events.UserLogoutEvent.class),
            new SubscriberMethodInfo("onReceivedLocationEvent", Events.LocationEvent.class),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.cinemaInfo.ActivityCinemaDetail.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // TabMovieFragment mixes modes: LocationEvent runs on the posting thread, while
        // ticket-remind and home-ad events are switched to the main thread.
        register(new SimpleSubscriberInfo(com.brivezo.ui.homepager.movie.TabMovieFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedLocationEvent", Events.LocationEvent.class),
            new SubscriberMethodInfo("onReceivedTicketRemindEvent", Events.TicketRemindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedHomeAdEvent", Events.HomeAdEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.account.collectCinema.ActivityCollectedCinema.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedCollectCinemaChangedEvent", Events.CollectCinemaChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.ActivityCinemaLocation.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedLocationEvent", Events.LocationEvent.class),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.sns.RecordVisualizerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedPermissionEvent", Events.PermissionEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.social.FriendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedAttentionEvent", Events.AttentionEvent.class, ThreadMode.MAIN),
        }));

        // The extra arguments are priority 0 and sticky true. When ActivityLoading registers,
        // EventBus also hands it the latest PermissionEvent that was posted with postSticky, so a
        // permission result produced before this screen subscribed is still delivered.
        register(new SimpleSubscriberInfo(com.brivezo.ui.launcher.ActivityLoading.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedPermissionEvent", Events.PermissionEvent.class, ThreadMode.MAIN,0,true),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.homepager.account.TabHomepagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.sns.subscribeList.ActivitySubscribeList.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedDeleteSubscribeEvent", Events.DeleteSubscribeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.payOrder.ActivityPayOrder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedBindValidCouponEvent", Events.BindValidCouponEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.bonus.bonusList.ActivityRedPacket.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.social.ActivityAttentionList.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedAttentionEvent", Events.AttentionEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.account.orderList.TicketOrdersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedDeleteOrderEvent", Events.DeleteOrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedRefreshOrderEvent", Events.RefreshOrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // This entry names onReceivedLoginEvent rather than onReceivedUserLoginEvent, so
        // ActivityPrivilegeDetail's UserLoginEvent handler is looked up under that name.
        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.ActivityPrivilegeDetail.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.account.ActivityBindedCoupon.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.chooseSeat.ActivityChooseSeat.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedUserLoginEvent", Events.UserLoginEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.cinemaList.ActivityCinemaByMovie.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedLocationEvent", Events.LocationEvent.class),
        }));

        register(new SimpleSubscriberInfo(com.brivezo.ui.purchase.planList.ActivityMoviePlan.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivedRefreshPlanEvent", Events.RefreshPlanEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys by subscriber class, so registering the same class twice would keep only the later
     * SubscriberInfo. Each class above appears once.
     */
    private static void register(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * Filled only by the static block. getSubscriberInfo reads it only after class initialization
     * has finished, which the JVM completes before any instance method of this class runs.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap;

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class without an entry yields null, and EventBus then finds that class's subscriber
        // methods by reflection instead. Classes absent from this table are still searched, just
        // without the index.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
