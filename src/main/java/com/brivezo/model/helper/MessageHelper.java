/*
 * Extracts displayable content from chat messages: emoji-converted text from text bodies and a
 * Voice holder from voice bodies.
 */
package com.brivezo.model.helper;

import android.content.Context;
import android.text.Spannable;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.brivezo.lib.face.emoji.EmojiDatas;
import com.brivezo.model.data.Voice;

public class MessageHelper {
	
	//获取短信息
	public static Spannable getTxtMsg(Context context, int size, EMMessage message) {
		// The cast assumes a text message; any other body type throws ClassCastException.
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		return EmojiDatas.covertEmojiMessage(context,size, txtBody.getMessage());
	}

	//获取语音短信息

	public static Voice getVoiceMsg(EMMessage message) {
		EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
		Voice v = new Voice();
		v.length = String.valueOf(voiceBody.getLength());
		// The local file path is filled in for messages this client sent, or for received ones
		// once their status is SUCCESS; otherwise path keeps its default.
		if (message.direct() == EMMessage.Direct.SEND || message.status() == EMMessage.Status.SUCCESS) {
			v.path = voiceBody.getLocalUrl();
		}
		return v;
	}

}
