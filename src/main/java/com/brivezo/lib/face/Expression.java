/*
 * Plain mutable bean. The three-argument constructor sets everything except bigIconPath, which
 * stays null until setBigIconPath is called, and the no-argument constructor leaves icon at 0 and
 * all strings null.
 */
package com.brivezo.lib.face;

/**
 * 一个表情: 图标资源, 显示的文字, 发送的编码, 以及大图(图片表情)的key
 */
public class Expression {

    private int icon;
    private String emojiText;
    private String unicode;
    private String bigIconPath;

    public Expression() {
    }

    public Expression(int icon, String emojiText, String unicode) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.unicode = unicode;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }
}
