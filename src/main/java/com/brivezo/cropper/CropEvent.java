/*
 * Event carrying a cropped image's URI string; ImagePicker posts it when a crop succeeds.
 */
package com.brivezo.cropper;

import com.brivezo.eventbus.events.BaseEvent;

public class CropEvent extends BaseEvent<String> {
    public static final String TAG_CROP_END = "tag_corp_end";

    public CropEvent(String content) {
        super(TAG_CROP_END, content);
    }
}
