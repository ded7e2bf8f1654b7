/*
 * Feeds DataHelper five friends whose creation times lie one or thirty days back, then compares
 * the flattened rows, with group headers shown as their mark in brackets.
 */
package com.brivezo.model.helper;

import static org.junit.Assert.assertEquals;

import com.brivezo.model.friend.Friend;
import com.brivezo.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The follow and fan lists' groups (ActivityFans): recent ones first, then by the name's first letter, then "#". */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	private static Friend friend(String name, String pinyin, long ago) {
		Friend f = new Friend();
		f.setUid(name);
		f.setNickname(name);
		f.setPinyin(pinyin);
		// The creation time is set ago milliseconds before now, formatted to the second.
		f.setCreateTime(TimeUtil.formatTime(System.currentTimeMillis() - ago, "yyyy-MM-dd HH:mm:ss"));
		return f;
	}

	private static List<String> rows(List<Friend> list) {
		List<String> out = new ArrayList<String>();
		for (Friend f : list) out.add(f.getMark() != null ? "[" + f.getMark() + "]" : f.getNickname());
		return out;
	}

	@Test
	public void followsGroupRecentThenByLetterThenOthers() {
		long day = 24 * 60 * 60 * 1000L;
		// Only 王, one day old, falls in the recent group. The others are thirty days old and are
		// grouped by their pinyin's first letter, so "Lu" joins "li" under L despite the case, and
		// "9hao" falls under #.
		List<Friend> data = Arrays.asList(friend("张", "zhang", 30 * day), friend("李", "li", 30 * day),
				friend("陆", "Lu", 30 * day), friend("9号", "9hao", 30 * day), friend("王", "wang", day));
		assertEquals(Arrays.asList("[最近联系]", "王", "[L]", "李", "陆", "[Z]", "张", "[#]", "9号"),
				rows(DataHelper.getFriendsData(new ArrayList<Friend>(data))));
		assertEquals(Arrays.asList("[最近]", "王", "[过往]", "张", "李", "陆", "9号"),
				rows(DataHelper.getFansData(new ArrayList<Friend>(data))));
		// grouped again (a page appended), the headers are not doubled
		assertEquals(9, DataHelper.getFriendsData(DataHelper.getFriendsData(new ArrayList<Friend>(data))).size());
	}
}
