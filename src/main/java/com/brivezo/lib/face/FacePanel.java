/*
 * Hosts a face picker made of a ViewPager fed by one FaceAdapter, a page indicator and three group
 * buttons. The pager's pages run as emoji, then xiaoko, then hobby groups, which is what the jump
 * offsets below assume. Checking a group button unchecks the other two and jumps the pager to that
 * group's first page. Selecting any page, by swipe or by jump, refreshes the indicator with the
 * position and page count the adapter reports for it. Face tap listeners go straight to the
 * adapter.
 */
package com.brivezo.lib.face;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.lib.face.pictures.PictureFace;
import com.brivezo.lib.face.widget.FaceAdapter;
import com.brivezo.lib.face.widget.FaceGroupButton;
import com.brivezo.lib.face.widget.ViewPageIndicator;

public class FacePanel extends LinearLayout
        implements ViewPager.OnPageChangeListener, FaceGroupButton.IOnCheckedChangeListener {

    private ViewPager viewPager;
    private ViewPageIndicator indicator;
    private FaceAdapter adapter;

    private FaceGroupButton emojiGroupButton;
    private FaceGroupButton xiaokoGroupButton;
    private FaceGroupButton hobbyGroupButton;

    public FacePanel(Context context) {
        super(context);
        initViews();
    }

    public FacePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Created before inflation so that it exists for the pager below and for
        // setIOnClickFaceListener, which may be called any time after construction.
        adapter = new FaceAdapter(getContext());

        // Inflates the layout into this LinearLayout itself, so the findViewById calls below
        // search its new children; an id missing from the layout gives null and fails on first
        // use.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_face_panel, this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so short swipes do not
        // rebuild pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        indicator = (ViewPageIndicator) findViewById(R.id.view_pager_indicator);
        indicator.setViewPager(viewPager);
        // The listener is added after the pager already shows page 0, so the indicator for that
        // page is set directly here.
        indicator.setSelection(adapter.getSelection(0), adapter.getFacePageCount(0));

        emojiGroupButton = (FaceGroupButton) findViewById(R.id.btn_group_emoji);
        emojiGroupButton.setIOnCheckedChangeListener(this);
        xiaokoGroupButton = (FaceGroupButton) findViewById(R.id.btn_group_xiaoko);
        xiaokoGroupButton.setIOnCheckedChangeListener(this);
        hobbyGroupButton = (FaceGroupButton) findViewById(R.id.btn_group_hobby);
        hobbyGroupButton.setIOnCheckedChangeListener(this);
    }

    /**
     * Makes the three buttons act as one radio group. Only a check event does anything: the button
     * whose id reported is set checked and the other two unchecked, and if unchecking them reports
     * back with isChecked false, that call is ignored. The pager then jumps to the group's first
     * page without animation, and the indicator is updated at once.
     */
    @Override
    public void onCheckedChanged(FaceGroupButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            emojiGroupButton.setChecked(id == R.id.btn_group_emoji);
            xiaokoGroupButton.setChecked(id == R.id.btn_group_xiaoko);
            hobbyGroupButton.setChecked(id == R.id.btn_group_hobby);

            if (id == R.id.btn_group_emoji) {
                viewPager.setCurrentItem(0, false);
                indicator.setSelection(adapter.getSelection(0), adapter.getFacePageCount(0));
            } else if (id == R.id.btn_group_xiaoko) {
                // Xiaoko pages start right after all emoji pages; for example, with 2 emoji pages
                // this jumps to index 2.
                int index = EmojiFace.pageCount();
                viewPager.setCurrentItem(index, false);
                indicator.setSelection(adapter.getSelection(index), adapter.getFacePageCount(index));
            } else if (id == R.id.btn_group_hobby) {
                // Hobby pages follow both earlier groups; with 2 emoji pages and 3 xiaoko pages
                // the jump lands on index 5.
                int index = EmojiFace.pageCount() + PictureFace.xiaoKoPageCount();
                viewPager.setCurrentItem(index, false);
                indicator.setSelection(adapter.getSelection(index), adapter.getFacePageCount(index));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for the jumps above, keeping the indicator in step with the shown
        // page; the group buttons are left as they are here.
        indicator.setSelection(adapter.getSelection(position), adapter.getFacePageCount(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Forwards to the adapter, which every constructor has already created through initViews.
     */
    public void setIOnClickFaceListener(IOnClickFaceListener onClickFaceListener) {
        adapter.setIOnClickFaceListener(onClickFaceListener);
    }

}
