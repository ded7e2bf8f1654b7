/*
 * Rewrites bracketed text emoticon codes in a string as emoji strings, using one fixed lookup
 * table built once when the class loads. Callers get the shared instance from getInstance and pass
 * text to toEmoji, which substitutes every known code and returns the new string.
 */
package com.brivezo.utils;

import com.brivezo.lib.emojicon.emoji.Emojicon;
import com.brivezo.util.TextUtil;

import java.util.HashMap;

public class XHSimile {

	/**
	 * Every code starts with '[' and ends with ']' with no bracket in between, so no code occurs
	 * inside another one.
	 */
	private static final String EMOTICON_S = "[(S)]";
	private static final String EMOTICON_STAR = "[(*)]";
	private static final String EMOTICON_HASH = "[(#)]";
	private static final String EMOTICON_R = "[(R)]";
	private static final String EMOTICON_BRACE_OPEN = "[({)]";
	private static final String EMOTICON_BRACE_CLOSE = "[(})]";
	private static final String EMOTICON_K = "[(k)]";
	private static final String EMOTICON_F = "[(F)]";
	private static final String EMOTICON_W = "[(W)]";
	private static final String EMOTICON_D = "[(D)]";

	private static final String EMOTICON_SMILE = "[):]"; // 微笑
	private static final String EMOTICON_GRIN = "[:D]"; // 大笑
	private static final String EMOTICON_WINK = "[;)]"; // 眨眼
	private static final String EMOTICON_OH = "[:-o]"; // 惊讶
	private static final String EMOTICON_TONGUE = "[:p]"; // 吐舌头
	private static final String EMOTICON_COOL = "[(H)]"; // 酷
	private static final String EMOTICON_ANGRY = "[:@]"; // 生气
	private static final String EMOTICON_CONFUSED = "[:s]"; // 摸不着头脑
	private static final String EMOTICON_BLUSH = "[:$]"; // 害羞
	private static final String EMOTICON_SAD = "[:(]"; // 难过
	private static final String EMOTICON_CRY = "[:'(]"; // 大哭
	private static final String EMOTICON_NEUTRAL = "[:|]"; // 无表情
	private static final String EMOTICON_ANGEL = "[(a)]"; // 天使
	private static final String EMOTICON_STARE = "[8o|]"; // 瞠目结舌
	private static final String EMOTICON_GLASSES_SMILE = "[8-|]"; // 戴眼镜
	private static final String EMOTICON_SICK = "[+o(]"; // 生病
	private static final String EMOTICON_PARTY = "[<o)]"; // 聚会
	private static final String EMOTICON_SLEEPY = "[|-)]"; // 困
	private static final String EMOTICON_THINK = "[*-)]"; // 思考
	private static final String EMOTICON_SILENCE = "[:-#]"; // 沉默
	private static final String EMOTICON_KISS = "[:-*]"; // 接吻
	private static final String EMOTICON_SMUG = "[^o)]"; // 自以为是
	private static final String EMOTICON_SUNGLASSES = "[8-)]"; // 戴墨镜
	private static final String EMOTICON_HEART = "[(|)]"; // 爱心
	private static final String EMOTICON_BROKEN_HEART = "[(u)]"; // 心碎

	/**
	 * Maps each code to the string that Emojicon.newString builds from its number; the static
	 * block below is the only place that fills it, and it is only read afterwards.
	 */
	private static final HashMap<String, String> EMOJI_MAP = new HashMap<String, String>();

	static {
		// The keys are distinct, so each put adds a new entry; a repeated key would overwrite the
		// earlier mapping.
		EMOJI_MAP.put(EMOTICON_SMILE, Emojicon.newString(0x1F604));

		EMOJI_MAP.put(EMOTICON_GRIN, Emojicon.newString(0x1F603));

		EMOJI_MAP.put(EMOTICON_WINK, Emojicon.newString(0x1F609));

		EMOJI_MAP.put(EMOTICON_OH, Emojicon.newString(0x1F62E));

		EMOJI_MAP.put(EMOTICON_TONGUE, Emojicon.newString(0x1F60B));

		EMOJI_MAP.put(EMOTICON_COOL, Emojicon.newString(0x1F60E));

		EMOJI_MAP.put(EMOTICON_ANGRY, Emojicon.newString(0x1F621));

		EMOJI_MAP.put(EMOTICON_CONFUSED, Emojicon.newString(0x1F616));

		EMOJI_MAP.put(EMOTICON_BLUSH, Emojicon.newString(0x1F633));

		EMOJI_MAP.put(EMOTICON_SAD, Emojicon.newString(0x1F61E));

		EMOJI_MAP.put(EMOTICON_CRY, Emojicon.newString(0x1F62D));

		EMOJI_MAP.put(EMOTICON_NEUTRAL, Emojicon.newString(0x1F610));

		EMOJI_MAP.put(EMOTICON_ANGEL, Emojicon.newString(0x1F607));

		EMOJI_MAP.put(EMOTICON_STARE, Emojicon.newString(0x1F62C));

		EMOJI_MAP.put(EMOTICON_GLASSES_SMILE, Emojicon.newString(0x1F606));

		EMOJI_MAP.put(EMOTICON_SICK, Emojicon.newString(0x1F631));

		EMOJI_MAP.put(EMOTICON_PARTY, Emojicon.newString(0x1F385));

		EMOJI_MAP.put(EMOTICON_SLEEPY, Emojicon.newString(0x1F634));

		EMOJI_MAP.put(EMOTICON_THINK, Emojicon.newString(0x1F615));

		EMOJI_MAP.put(EMOTICON_SILENCE, Emojicon.newString(0x1F637));

		EMOJI_MAP.put(EMOTICON_KISS, Emojicon.newString(0x1F62F));

		EMOJI_MAP.put(EMOTICON_SMUG, Emojicon.newString(0x1F60F));

		EMOJI_MAP.put(EMOTICON_SUNGLASSES, Emojicon.newString(0x1F611));

		EMOJI_MAP.put(EMOTICON_HEART, Emojicon.newString(0x1F496));

		EMOJI_MAP.put(EMOTICON_BROKEN_HEART, Emojicon.newString(0x1F494));

		EMOJI_MAP.put(EMOTICON_S, Emojicon.newString(0x1F319));

		EMOJI_MAP.put(EMOTICON_STAR, Emojicon.newString(0x1F31F));

		EMOJI_MAP.put(EMOTICON_HASH, Emojicon.newString(0x1F31E));

		EMOJI_MAP.put(EMOTICON_R, Emojicon.newString(0x1F308));

		EMOJI_MAP.put(EMOTICON_BRACE_OPEN, Emojicon.newString(0x1F60D));

		EMOJI_MAP.put(EMOTICON_BRACE_CLOSE, Emojicon.newString(0x1F619));

		EMOJI_MAP.put(EMOTICON_K, Emojicon.newString(0x1F48B));

		EMOJI_MAP.put(EMOTICON_F, Emojicon.newString(0x1F339));

		EMOJI_MAP.put(EMOTICON_W, Emojicon.newString(0x1F342));

		EMOJI_MAP.put(EMOTICON_D, Emojicon.newString(0x1F44D));
	}

	/**
	 * Created eagerly at class load; the instance holds no state, because all data sits in the
	 * static map.
	 */
	private static XHSimile INSTANCE = new XHSimile();

	private XHSimile() {
	}

	public static XHSimile getInstance() {
		return INSTANCE;
	}

	/**
	 * 把文字转为可以显示的emoji 符号
	 * @param simpleText
	 * @return
	 */
	public String toEmoji(String simpleText) {
		// Every code contains both brackets, so text that TextUtil.isEmpty rejects, or that lacks
		// either bracket, is returned as is. For example, "ok :D" skips the loop, while "]x["
		// still enters it.
		if (TextUtil.isEmpty(simpleText)
				|| !(simpleText.contains("[") && simpleText.contains("]"))) {
			return simpleText;
		}

		String emoji = simpleText;

		// Keys are visited in HashMap order, which is unspecified. String.replace swaps every
		// occurrence of a code, so both codes in "[:D] and [:D]" are replaced in one pass.
		for (String emoticon : EMOJI_MAP.keySet()) {
			// The contains check avoids building a new string when a code is absent.
			if (emoji.contains(emoticon)) {
				emoji = emoji.replace(emoticon, EMOJI_MAP.get(emoticon));
			}
		}

		// Text with brackets but no known code, such as "[x]", comes back equal to the input.
		return emoji;
	}

}
