/*
 * Turns flat friend lists into display lists in which header entries, Friend objects that carry
 * only a mark, are placed before each group of real entries. Input entries that already have a
 * mark are skipped, so passing in an already grouped list drops its old headers and rebuilds them.
 * ModelHelper.isNearest decides which friends form the recent group, and that group comes first in
 * both results.
 */
package com.brivezo.model.helper;

import android.text.TextUtils;

import com.brivezo.model.friend.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DataHelper {
	/**
	 * 把粉丝数据分为最近和过往两组，每组前面加一个标记项
	 */
	public static List<Friend> getFansData(List<Friend> listFansData) {
		// A null input gives a new empty list instead of null.
		if (listFansData == null) {
			return new ArrayList<Friend>();
		}
		List<Friend> listData = new ArrayList<>();
		List<Friend> listNearest = new ArrayList<>();
		List<Friend> listOver = new ArrayList<>();
		for (Friend friend : listFansData) {
			if (friend.getMark() == null) {
				if (ModelHelper.isNearest(friend)) {
					listNearest.add(friend);
				} else {
					listOver.add(friend);
				}
			}
		}
		// A header is added only for a group that has members: 2 recent and 0 older friends give 3
		// entries, "最近" followed by the two friends.
		if (listNearest.size() > 0) {
			Friend recentFriend = new Friend();
			recentFriend.setMark("最近");
			listNearest.add(0, recentFriend);
		}
		if (listOver.size() > 0) {
			Friend recentFriend = new Friend();
			recentFriend.setMark("过往");
			listOver.add(0, recentFriend);
		}

		listData.addAll(listNearest);
		listData.addAll(listOver);
		return listData;
	}

	/**
	 * (排序)这个方法是用来处理朋友界面的数据，把数据按拼音首字母排序，最近联系的放在最前面
	 */
	public static List<Friend> getFriendsData(List<Friend> listFriendsData) {
		if (listFriendsData == null) {
			return new ArrayList<Friend>();
		}
		List<Friend> listNearest = new ArrayList<>();
		List<Friend> listLetter = new ArrayList<>();
		List<Friend> listNone = new ArrayList<>();
		List<Friend> listHasLetter = new ArrayList<>();
		// Friends that are not recent are split by the first pinyin character: a null or empty
		// pinyin, or a first character that is not a letter, sends the friend to the "#" group.
		for (int i = 0; i < listFriendsData.size(); i++) {
			Friend friend = listFriendsData.get(i);
			if (friend.getMark() == null) {
				if (ModelHelper.isNearest(listFriendsData.get(i))) {
					listNearest.add(friend);
				} else {
					String name = listFriendsData.get(i).getPinyin();
					if (name == null || "".equals(name)) {
						listNone.add(listFriendsData.get(i));
					} else {
						String head = name.subSequence(0, 1).toString().toUpperCase(Locale.getDefault());
						char c = head.charAt(0);
						// Character.isLetter also accepts letters outside A to Z, so such names
						// are sorted with the lettered group instead of going to "#".
						if (!Character.isLetter(c)) {
							listNone.add(listFriendsData.get(i));
						} else {
							listLetter.add(friend);
						}
					}
				}
			}
		}
		//进行排序
		Collections.sort(listLetter, new Comparator<Friend>() {

			@Override
			public int compare(Friend lhs, Friend rhs) {
				int result = 0;
				// Only the first lowercased character is compared; adding 1 to both sides does not
				// change the order, and because the sort is stable, friends with the same initial
				// keep their input order.
				int lhsValue = lhs.getPinyin().toLowerCase(Locale.getDefault()).charAt(0)+1;
				int rhsValue = rhs.getPinyin().toLowerCase(Locale.getDefault()).charAt(0)+1;
				if (lhsValue > rhsValue) {
					result = 1;
				} else if (lhsValue < rhsValue) {
					result = -1;
				}
				return result;
			}
		});
		// A header is added before the first friend and whenever the initial changes: pinyin "an",
		// "ao", "bo" become A, an, ao, B, bo.
		for (int i = 0; i < listLetter.size(); i++) {
			Friend friend = listLetter.get(i);
			if (i == 0) {
				String pinyin = friend.getPinyin().substring(0, 1).toUpperCase(Locale.getDefault());
				Friend mark = new Friend();
				mark.setMark(pinyin);
				listHasLetter.add(mark);
			} else {
				String userpinyin = friend.getPinyin();
				// Each pass ends by adding the friend, so the last element here is always the
				// previous friend, never a header.
				String lastPinyin = listHasLetter.get(listHasLetter.size() - 1).getPinyin();
				if (!isSame(userpinyin, lastPinyin)) {
					String pinyin = friend.getPinyin().substring(0, 1).toUpperCase(Locale.getDefault());
					Friend mark = new Friend();
					mark.setMark(pinyin);
					listHasLetter.add(mark);
				}
			}

			listHasLetter.add(friend);
		}

		if (listNearest.size() > 0) {
			Friend friend = new Friend();
			friend.setMark("最近联系");
			listNearest.add(0, friend);
		}
		if (listNone.size() > 0) {
			Friend friend = new Friend();
			friend.setMark("#");
			listNone.add(0, friend);
		}
		// Final order: recent group, lettered groups, then the "#" group, all gathered into
		// listNearest.
		listNearest.addAll(listHasLetter);
		listNearest.addAll(listNone);

		return listNearest;
	}

	/** 判断两个拼音的首字母是否相同 */
	private static boolean isSame(String s1, String s2) {
		// Returns false when either string is null or empty; otherwise it compares the first
		// characters ignoring case.
		return (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.substring(0, 1).equalsIgnoreCase(s2.substring(0, 1)) );
	}
}
