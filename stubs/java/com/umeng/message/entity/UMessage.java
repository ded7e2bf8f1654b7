/*
 * Stand-in for Umeng push (com.umeng.message, not served on Maven Central): one received push
 * message, with the title, text and the app's own key-value extras.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<String, String>();
}
