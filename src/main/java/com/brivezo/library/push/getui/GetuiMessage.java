/*
 * Holds one push message's five string fields and is Parcelable, so it can travel in an Intent
 * extra such as the one GetuiPushNavigator reads. Fields are public and also exposed through
 * getters and setters. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.brivezo.library.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

public class GetuiMessage implements Parcelable {

    public String type;
    public String title;
    public String text;
    public String open;
    public String article_id;

    public GetuiMessage() {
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

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Values of the type field that receivers compare against the payload's type string.
     */
    static final String TYPE_CLEAR_CACHE = "99";
    static final String TYPE_BUG_HOTFIX = "100";
    static final String TYPE_101 = "101";
    static final String TYPE_102 = "102";

    /**
     * Reads the fields in exactly the order writeToParcel writes them: type, title, text, open,
     * article_id. Changing one order without the other shifts values into the wrong fields.
     */
    public GetuiMessage(Parcel in) {
        type = in.readString();
        title = in.readString();
        text = in.readString();
        open = in.readString();
        article_id = in.readString();
    }

    public static final Parcelable.Creator<GetuiMessage> CREATOR
            = new Parcelable.Creator<GetuiMessage>() {

        public GetuiMessage createFromParcel(Parcel in) {
            return new GetuiMessage(in);
        }

        public GetuiMessage[] newArray(int size) {
            return new GetuiMessage[size];
        }
    };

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
        dest.writeString(article_id);
    }

    /**
     * Hashes title and text concatenated, so a null part becomes the text "null". For example,
     * title "a" with text "bc" hashes the same as title "ab" with text "c".
     */
    int contentHashCode() {
        return (title + text).hashCode();
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", open='" + open + '\'' +
                '}';
    }
}
