/*
 * Carries one push notification's type, title, text, open value and an enable flag. It is built
 * empty for JSON parsing or from an Umeng UMessage, whose title and text are copied and whose
 * extra map supplies type and open. Implementing Parcelable lets it travel in an Intent.
 * writeToParcel and the Parcel constructor must keep the same field order. getRequestCode derives
 * a PendingIntent request code from the content.
 */
package com.brivezo.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.message.entity.UMessage;

/**
 * 推送消息. 由推送的JSON解析, 或由友盟的{@link UMessage}(标题, 内容, 附加字段type/open)生成.
 * 可放入Intent中传递.
 */
public class PushMessage implements Parcelable {

    public String type;
    public String title;
    public String text;
    public String open;
    /**
     * Defaults to true and is never read from a UMessage, so only setEnable or a parcel can turn
     * it off.
     */
    public boolean enable = true;

    public PushMessage() {
    }

    public PushMessage(UMessage message) {
        title = message.title;
        text = message.text;
        // Without an extra map, type and open stay null.
        if (message.extra != null) {
            type = message.extra.get("type");
            open = message.extra.get("open");
        }
    }

    protected PushMessage(Parcel in) {
        // Reads type, title, text, open, then one byte for enable. This must match the order in
        // writeToParcel.
        type = in.readString();
        title = in.readString();
        text = in.readString();
        open = in.readString();
        enable = in.readByte() != 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 通知的PendingIntent请求码, 不同内容的消息得到不同的请求码.
     */
    public int getRequestCode() {
        // Null fields turn into the text null. Example: type "a", open null, title "t" and text
        // "x" hash the string a|null|t|x, so equal contents always give equal codes.
        return (type + "|" + open + "|" + title + "|" + text).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(open);
        // Parcel has no boolean writer here, so enable is stored as byte 1 or 0.
        dest.writeByte((byte) (enable ? 1 : 0));
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PushMessage{type='" + type + "', title='" + title + "', text='" + text
                + "', open='" + open + "', enable=" + enable + "}";
    }
}
