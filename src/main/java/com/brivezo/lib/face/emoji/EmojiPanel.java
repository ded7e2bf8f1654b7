/*
 * Builds the emoji picker view. It inflates its layout into itself, finds the ViewPager there and
 * gives it an EmojiAdapter, which receives the face click listener.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.R;
import com.brivezo.lib.face.widget.EmojiAdapter;

public class EmojiPanel extends LinearLayout {
    private ViewPager viewPager;
    private EmojiAdapter adapter;

    public EmojiPanel(Context context) {
        super(context);
        initView();
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Every constructor runs initView, so setIOnClickFaceListener is safe to call any time
        // after construction.
        adapter = new EmojiAdapter(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.lib_face_emoji_panel, this, true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    public void setIOnClickFaceListener(IOnClickFaceListener listener) {
        adapter.setIOnClickFaceListener(listener);
    }
}
