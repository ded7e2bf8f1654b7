/*
 * Stateless helpers that derive display values and decisions from model objects. They read names
 * and times from orders and their plans, compute prices and release states, format seat, screen
 * and time text, and decide sex, buyability and whether an order has expired. They also convert
 * user-like records into Friend objects, turn a movie song into an Audio object, apply a page of
 * results to a paging list, and sort or filter cinemas using PlatformHelper and CinemaHelper.
 */
package com.brivezo.model.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.friend.FriendData;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.user.HXUser;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @description:model的辅助类
 * 
 */
public final class ModelHelper {
	
	/**
	 * Days after release during which a movie still counts as new.
	 */
	private final static int INTERVAL_NEW_MOVIE_DAYS = 7;

	// ------------- MoviePlan、TicketOrder属性 start -------------

	private static String getPlanMovieName(MoviePlan plan) {
		// A missing plan or movie gives "", so the order getters never return null because of a
		// missing link.
		if (plan != null) {
			Movie movie = plan.getMovie();
			if (movie != null)
				return movie.getMovieName();
		}
		return "";
	}

	private static String getPlanCinemaName(MoviePlan plan) {
		if (plan != null) {
			Cinema cinema = plan.getCinema();
			if (cinema != null)
				return cinema.getCinemaName();
		}
		return "";
	}

	private static String getPlanHallName(MoviePlan plan) {
		if (plan != null)
			return plan.getHallName();
		return "";
	}

	/**
	 * A null order is passed on as a null plan, which gives the same "" default.
	 */
	public static String getOrderMovieName(TicketOrder order) {
		if (order == null)
			return getPlanMovieName(null);
		MoviePlan plan = order.getPlan();
		return getPlanMovieName(plan);
	}

	public static String getOrderCinemaName(TicketOrder order) {
		if (order == null)
			return getPlanCinemaName(null);
		MoviePlan plan = order.getPlan();
		return getPlanCinemaName(plan);
	}

	public static String getOrderHallName(TicketOrder order) {
		if (order == null)
			return getPlanHallName(null);
		MoviePlan plan = order.getPlan();
		return getPlanHallName(plan);
	}

	/**
	 * 0 stands for "no plan time" when the order or its plan is missing.
	 */
	public static long getOrderPlanTimeLong(TicketOrder order) {
		if (order != null) {
			final MoviePlan plan = order.getPlan();
			if (plan != null)
				return plan.getPlanTimeLong();
		}
		return 0;
	}

	// ------------- MoviePlan、TicketOrder属性 end -------------

	// ------------- Movie属性 start -------------
	public static String getMoviePoster(@NonNull Movie movie) {
		// An empty poster path falls back to the small vertical image path.
		String posterPath;
		if (!TextUtils.isEmpty(movie.getPosterPath())) {
			posterPath = movie.getPosterPath();
		} else {
			posterPath = movie.getPathVerticalS();
		}
		return posterPath;
	}

	// ------------- Movie属性 end -------------

	/**
	 * 判断播放计划是否有优惠价格
	 */
	public static boolean hasPromotionPrice(MoviePlan plan) {
		return !TextUtil.isEmpty(plan.getPromotionPrice());
	}

	/**
	 * 获取播放计划的价格
	 */
	public static String getPlanPrice(MoviePlan plan) {
		// The promotion price is used when it is non-empty. Otherwise the VIP price is converted
		// to text.
		String price = plan.getPromotionPrice();
		boolean validPromotionPrice = !TextUtil.isEmpty(price);
		if (!validPromotionPrice) {
			price = "" + plan.getVipPrice();
		}
		return price;
	}

	/**
	 * 判断是否新片
	 * 
	 * @param showTimeLong 上映时间
	 */
	public static boolean isNewMovie(long showTimeLong) {
		// The interval is measured from the show date to now. A movie released 3 days ago gives 3,
		// which is at most 7, so it is new.
		long days = TimeUtil.calcDateInterval(showTimeLong, System.currentTimeMillis());
		return days <= INTERVAL_NEW_MOVIE_DAYS;
	}

	/**
	 * 影片的上映状态: -1 即将上映(上映日在今天之后), 0 正在热映(上映不超过新片的天数), 1 已上映较久
	 *
	 * @param publishTimeLong 上映时间
	 */
	public static int getMoviePublishState(long publishTimeLong) {
		// A positive interval from now to the release date means the movie opens after today.
		if (TimeUtil.calcDateInterval(System.currentTimeMillis(), publishTimeLong) > 0) {
			return -1;
		}
		return isNewMovie(publishTimeLong) ? 0 : 1;
	}

	/**
	 * 解析座位信息，将座位格式从“4_13”转为“4排13座”
	 */
	public static String convertSeatInfos(TicketOrder order) {
		// Each comma-separated seat is converted and followed by two spaces, so "4_13,4_14"
		// becomes "4排13座  4排14座  ".
		String seatInfos = order.getSeatInfo();
		String[] seatInfoArr = seatInfos.split(",");
		StringBuilder buffer = new StringBuilder();
		for (String seatInfo : seatInfoArr) {
			buffer.append(convertSeatInfo(seatInfo));
			buffer.append("  ");
		}
		return buffer.toString();
	}

	/**
	 * Only status 2 counts as collected.
	 */
	public static boolean isMovieCollected(MovieCollection movie) {
		return movie.getStatus() == 2;
	}

	/**
	 * 解析座位信息，将座位格式从“4_13”转为“4排13座”
	 */
	public static String convertSeatInfo(String seatInfo) {
		if (TextUtils.isEmpty(seatInfo))
			return "";
		String[] seatArr = seatInfo.split(",");
		StringBuilder buffer = new StringBuilder();
		for (String seat : seatArr) {
			// A seat with a single underscore, such as "4_13", becomes "4排13座". With a second
			// underscore, as in "1_4_13", the part before the first underscore is dropped, giving
			// "4排13座  ".
			if (seat.indexOf("_", seat.indexOf("_") + 1) == -1) {
				buffer.append(seat.replace("_", "排"));
				buffer.append("座");
			} else {
				buffer.append(seat.substring(seat.indexOf("_") + 1, seat.length()).replace("_", "排"));
				buffer.append("座  ");
			}
		}
		return buffer.toString();
	}

	/**
	 * 将影厅厅型和屏幕类型进行转化，转成特定格式,
	 * 
	 * @param version
	 *            影厅类型
	 * @param hallType
	 *            影厅屏幕类型
	 * @return 特定格式影厅厅型,如：IMAX 2D
	 */
	public static String convertScreenType(String version, String hallType) {
        // Unknown codes add nothing, so version "1" with hallType "2" gives "IMAX 2D", and two
        // unknown codes give "".
        StringBuilder strBld = new StringBuilder();
		// 转换影厅
		if ("1".equals(version)) {
			strBld.append("IMAX ");
		} else if ("2".equals(version)) {
			strBld.append("DMAX ");
		}
		// 转换屏幕类型
		if ("2".equals(hallType)) {
			strBld.append("2D");
		} else if ("3".equals(hallType)) {
			strBld.append("3D");
		}
		return strBld.toString();
	}

	/**
	 * 获得影片的换算结束时间
	 * 
	 * @param showTimeLong
	 *            放映时间
	 * @param movieLength
	 *            片长
	 */
	public static String getMovieEndTime(long showTimeLong, int movieLength) {
        // Film length is in minutes: a 120-minute film adds 7,200,000 ms before the time is
        // formatted as HH:mm.
        Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(showTimeLong + movieLength * 60 * 1000);
		return TimeUtil.formatTime(calendar.getTimeInMillis(), "HH:mm");
	}

	/**
	 * 判断性别
	 */
	public static Boolean isSexFemale(String sex) {
		// 0女，1男
		if ("0".equals(sex)) {
			// A tri-state result: "0" is female, "1" is male, and anything else, null included,
			// gives null, meaning unknown.
			return Boolean.TRUE;
		} else if ("1".equals(sex)) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}

	/** 性别为女 */
	public static boolean isFemale(String sex) {
		// Comparing with equals avoids unboxing the null from an unknown sex, so unknown sex is
		// neither female nor male.
		return Boolean.TRUE.equals(isSexFemale(sex));
	}

	/** 性别为男 */
	public static boolean isMale(String sex) {
		return Boolean.FALSE.equals(isSexFemale(sex));
	}

	/**
	 * 预告片是否可播放
	 * 
	 * @return 路径不为空，即可播放
	 */
	public static boolean playEnable(MovieTrailer trailer) {
		return trailer != null && !TextUtils.isEmpty(trailer.getTrailerPath()) && !TextUtil.isEmpty(trailer.getTrailerPath());
	}

	/**
	 * planTime is in epoch milliseconds and movieBuyTimeside is in minutes. A side of 0 or less
	 * uses a one-hour cutoff instead.
	 */
	public static boolean isPlanBuyable(long planTime, int movieBuyTimeside) {
		long show = planTime - System.currentTimeMillis();
		if (movieBuyTimeside <= 0) {
			// With no cutoff set, a show 90 minutes away is buyable and one 60 minutes away is
			// not.
			if (show <= 60 * 60 * 1000) {
				return false;
			} else {
				return true;
			}
		} else {
			// With a 120-minute cutoff, a show 90 minutes away is not buyable.
			if (show <= (movieBuyTimeside * 60 * 1000)) {
				return false;
			} else {
				return true;
			}
		}
	}


	/**
	 * 影院是否支持二维码取票。主版本的订单详情对每张已出票的订单都显示二维码（见 ui/activity/ActivityOrderDetail），
	 * 所以有影院即支持。
	 */
	public static boolean isSupportQRCode(com.brivezo.model.cinema.Cinema cinema) {
		return cinema != null;
	}
	/**
	 * An order older than 15 minutes (900,000 ms) counts as overtime.
	 */
	public static boolean isOrderOvertime(TicketOrder order) {
		return System.currentTimeMillis() - order.getOrderTimeLong() > 15 * 60 * 1000;
	}

	/**
	 * 解析使用电子券，格式转化
	 */
	public static String getUsedCoupons(List<Coupon> coupons) {
		// Coupon ids are joined by commas with no trailing comma. A null or empty list gives "".
		String result = "";
		if (coupons != null) {
			StringBuilder buffer = new StringBuilder();
			int len = coupons.size();
			for (int i = 0; i < len; i++) {
				buffer.append(coupons.get(i).getCouponId());
				if (i != len - 1)
					buffer.append(",");
			}
			result = buffer.toString();
		}
		return result;
	}

    /**
     * 转换用户详情为好友对象
     */
    public static Friend createFriend(UserDetail userDetail) {
        // Each field reads one of two alternative getters, taking the first when it is non-empty:
        // userId before uid, getHeadimg before getHeadImg, getNickName before getNickname.
        Friend friend = new Friend();
        String uid = !TextUtils.isEmpty(userDetail.getUserId()) ? userDetail.getUserId() : userDetail.getUid();
        friend.setUid(uid);

        String headImg = !TextUtil.isEmpty(userDetail.getHeadimg()) ? userDetail.getHeadimg() : userDetail.getHeadImg();
        friend.setHeadimg(headImg);

        String nickName = !TextUtil.isEmpty(userDetail.getNickName()) ? userDetail.getNickName() : userDetail.getNickname();
        friend.setNickname(nickName);
        return friend;
    }

    /**
     * 私信对方的用户详情：ID取自私信，昵称和头像取自查到的IM用户（没有查到时为空）
     */
    public static UserDetail createUserDetail(BrivezoLetter letter, HXUser user) {
        // The uid always comes from the letter. Without an IM user, the nickname and avatar stay
        // unset.
        UserDetail userDetail = new UserDetail();
        userDetail.setUid(letter.getUserId());
        if (user != null) {
            userDetail.setNickname(user.getNickname());
            userDetail.setHeadimg(user.getHeadimg());
        }
        return userDetail;
    }

    /**
     * 好友的动态是否是最近（7天内）的
     */
    public static boolean isNearest(Friend friend) {
        // A creation time that parses to 0 or less never counts as recent. The window is
        // 604,800,000 ms, which is seven days.
        long time = TimeUtil.formatTime(friend.getCreateTime());
        return time > 0 && System.currentTimeMillis() - time < 7L * 24 * 60 * 60 * 1000;
    }

    /**
     * 转换推荐好友为好友对象
     */
    public static Friend createFriend(FriendData friendData) {
        Friend friend = new Friend();
        friend.setUid(friendData.getId());
        friend.setHeadimg(friendData.getHeadImg());
        friend.setNickname(friendData.getNickName());
        return friend;
    }

    /**
     * 转换作者订阅为好友对象
     */
    public static Friend createFriend(AuthorSubscribe authorSubscribe) {
        Friend friend = new Friend();
        friend.setUid(authorSubscribe.getUserId());
        friend.setHeadimg(authorSubscribe.getHead());
        friend.setNickname(authorSubscribe.getTitle());
        return friend;
    }

    /**
     * 将{@link MovieSong}对象转换为播放器所需的{@link Audio}对象
     */
    public static Audio convertFromMovieSong(Movie movie, MovieSong movieSong) {
        // Null is returned when the movie or the song is null.
        Audio audio = null;
        if (movie != null && movieSong != null) {
            audio = new Audio();
            audio.playUri = movieSong.getSongFile();
            audio.title = "《" + movie.getMovieName() + "》";

            // The icon uses the square image first, then the small vertical image, then "".
            String icon = "";
            if (!TextUtils.isEmpty(movie.getPathSquare())) {
                icon = movie.getPathSquare();
            } else if (!TextUtils.isEmpty(movie.getPathVerticalS())) {
                icon = movie.getPathVerticalS();
            }
            audio.icon = icon;
            // Default icon used by the player when no icon can be loaded.
            audio.iconDefault = "drawable://2130837670";
            audio.iconSmallNotification = R.drawable.ic_launcher;
            // The content is "singer - song name", or just the song name when no singer is set.
            StringBuilder contentBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(movieSong.getSinger())){
                contentBuilder.append(movieSong.getSinger()).append(" - ");
            }
            audio.content = contentBuilder.append(movieSong.getSongName()).toString();
        }
        return audio;
    }

    /**
     * 分页列表的请求结果: 第一页时替换数据, 否则追加; 有数据则页码加一; 不满一页则没有更多; 再按数据显示没有数据的提示并结束刷新.
     * data为null(请求失败)时不清除已有数据, 并设为没有更多(否则底部的加载更多会立刻重新请求).
     */
    public static <T> void handlePagingAdapterResult(PullRefreshLoadMoreListView lv, AdapterBase<T> adapter,
                                                     List<T> data, int pageSize) {
        if (lv == null || adapter == null) {
            return;
        }
        // Only a successful first page replaces the list. Later pages append, and a null result
        // keeps what is shown.
        if (data != null && lv.getPageNo() == lv.getInitialPageNo()) {
            adapter.clearDataSimple();
        }
        adapter.addData(data);
        int size = data == null ? 0 : data.size();
        if (size > 0) {
            lv.addPageNo();
        }
        // With pageSize 20, a page of 20 keeps loading, while a page of 5 or a null result stops
        // it.
        lv.setHasMore(size >= pageSize);
        if (adapter.isEmpty()) {
            lv.showHeaderNoDataTip();
        } else {
            lv.hideHeaderNoDataTip();
        }
        lv.onRefreshComplete();
    }

    /**
     * 影院按购买方式排序: 在线选座在前, 卡券其次, 同类保持原有顺序
     */
    public static void sortCinemaByBuyable(List<Cinema> cinemas) {
        if (cinemas == null) {
            return;
        }
        // Collections.sort is stable, so cinemas with equal weight keep their order.
        Collections.sort(cinemas, new Comparator<Cinema>() {
            @Override
            public int compare(Cinema lhs, Cinema rhs) {
                // rhs minus lhs sorts by descending weight: online seat selection (2) first, then
                // vouchers (1), then cinemas that cannot be bought (0).
                return PlatformHelper.getBuyableSort(rhs) - PlatformHelper.getBuyableSort(lhs);
            }
        });
    }

    /**
     * 就近影院: 算出与当前位置的距离后, 取距离不超过maxDistance米的影院, 由近到远;
     * count大于0时最多取count个. 没有定位时为空.
     */
    public static List<Cinema> generateNearbyCinema(Context context, List<Cinema> cinemas, int count, int maxDistance) {
        // Null input gives an empty list. The returned list never aliases the caller's list.
        List<Cinema> nearby = new ArrayList<Cinema>();
        if (cinemas == null) {
            return nearby;
        }
        // Distances are filled in first. Cinemas with a negative distance, or one above
        // maxDistance, are dropped.
        for (Cinema cinema : CinemaHelper.calculateCinemaDistance(context, cinemas)) {
            float distance = cinema.getDistanceMetres();
            if (distance >= 0 && distance <= maxDistance) {
                nearby.add(cinema);
            }
        }
        Collections.sort(nearby, new Comparator<Cinema>() {
            @Override
            public int compare(Cinema lhs, Cinema rhs) {
                return Float.compare(lhs.getDistanceMetres(), rhs.getDistanceMetres());
            }
        });
        // With count 0 or less, every cinema in range is returned. Otherwise the list is cut to
        // the nearest count, copied so it does not depend on the sorted list.
        return count > 0 && nearby.size() > count ? new ArrayList<Cinema>(nearby.subList(0, count)) : nearby;
    }

    /**
     * 约电影等动态的时间: 今天只显示时刻, 今年显示月日, 更早显示年月日
     */
    public static String getKotaTime(long time) {
        // Passes three patterns, for today, for other dates this year and for earlier years, to
        // TimeUtil.formatTimeInterval.
        return TimeUtil.formatTimeInterval(time, "今天 HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * 是否为原创评论(不是对其他评论的回复)
     */
    public static boolean isOriginalComment(Comment comment) {
        // A comment that refers to no other comment is original.
        return comment.getRefer() == null;
    }

    /**
     * 收藏影片的语音评论是否为原创：收藏时对影片的评论是用户自己的评论，不回复别人
     */
    public static boolean isOriginalComment(com.brivezo.model.CollectedMovie movie) {
        // Always original, whatever collected movie is passed.
        return true;
    }

    /**
     * 分享的评论是否为原创(不是对其他评论的回复)
     */
    public static boolean isOriginalComment(com.brivezo.model.UserShareImprove userShare) {
        // A share with no referenced comment id is original.
        return TextUtils.isEmpty(userShare.getReferCommentId());
    }
}
