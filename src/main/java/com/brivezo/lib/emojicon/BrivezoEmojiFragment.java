/*
 * Shows the People emoji set as swipeable pages of 20-emoji grids. The ViewPager's adapter slices
 * People.peopleList() by page index and builds one EmojiconGridFragment per slice. Each page is
 * handed the listener stored here, so setOnEmojiconClickedListener must be called before the pager
 * creates its pages for those pages to report clicks.
 */
package com.brivezo.lib.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.app.BaseFragment;
import com.brivezo.lib.emoji.R;
import com.brivezo.lib.emojicon.emoji.Emojicon;
import com.brivezo.lib.emojicon.emoji.People;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BrivezoEmojiFragment extends BaseFragment {
    private ViewPager viewPager;
    private EmojiconGridFragment.OnEmojiconClickedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root must itself be a ViewPager, because it is cast and returned
        // as the whole view.
        viewPager= (ViewPager) ViewUtil.inflate(getActivity(),R.layout.fragment_brivezo_emoji);

        // The child fragment manager is used so that page fragments are owned by this fragment
        // rather than by the activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        return viewPager;
    }

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener l){
        listener=l;
    }

    // Pages of 20 emojis each
    class MyAdapter extends FragmentStatePagerAdapter{

        public MyAdapter(FragmentManager fm) { super(fm); }

        @Override
        public int getCount() {
            // One page per started block of 20. For example, 45 emojis give (45 + 20) / 20 = 3
            // pages.
            return (People.DATA.length + 20) / 20;
        }

        @Override
        public Fragment getItem(int position) {
            int start=position*20;
            // Clamps the last page to the end of the data. With 45 emojis, page 2 gives start 40
            // and end 45.
            int end=start + 20 >= People.DATA.length ? People.DATA.length : start + 20;
            ArrayList<Emojicon> emojicons=new ArrayList<>();
            List<Emojicon> subList= People.peopleList().subList(start, end);
            emojicons.addAll(subList);
            EmojiconGridFragment f= EmojiconGridFragment.newInstance(emojicons);
            // Passes whatever listener is held at the time the page is built; pages already built
            // keep the old one.
            f.setOnEmojiconClickedListener(listener);
            return f;
        }
    }

}
