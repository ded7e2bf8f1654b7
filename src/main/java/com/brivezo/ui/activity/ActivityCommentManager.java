/*
 * Hosts two pages of FragmentMyCommentList, movie comments and then cinema comments, for the user
 * passed in the intent. onBeforeInitView reads the user extra and picks the own or other-user
 * title by comparing uids. createViewPagerAdapter copies that same userDetail into both fragments'
 * arguments, so it relies on onBeforeInitView having run first. The two fragments differ only in
 * the CommentType stored under "key_comment_type".
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

import com.brivezo.core.UserManager;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ptr.adapter.AdapterFragmentStatePagerBase;
import com.brivezo.ui.fragments.comment.FragmentMyCommentList;

/**
 * <p>
 * <b>评论</b>Activity。ViewPager由两页{@link FragmentMyCommentList}构成：</br>
 * <ul>
 * <li>影片评论</li>
 * <li>影院评论</li>
 * </ul>
 * </p>
 * 
 * @see FragmentMyCommentList
 */
public class ActivityCommentManager extends ActivityBaseCommonViewPager {
	/**
	 * Titles follow the same order as the fragment array in createViewPagerAdapter: movie first,
	 * cinema second.
	 */
	private static final String[] tabTitles = {"影片评论", "影院评论"};

    private UserDetail userDetail;
	
	@Override
	protected String[] createTabTitles() {
		return tabTitles;
	}

	protected boolean isSimpleActivity() {
		return false;
	}

	@Override
	protected void onBeforeInitView() {
        userDetail = getIntent().getParcelableExtra("extra_user_detail");
        // The own title is used only when the extra's uid equals the signed-in uid.
        if(UserManager.getUid().equals(userDetail.getUid())){
            setTitleText("我的评论");
        }else{
            setTitleText("TA的评论");
        }
	}
	
	@Override
	protected PagerAdapter createViewPagerAdapter() {
        Fragment fragMovie = new FragmentMyCommentList();
        Bundle bMovieComment = new Bundle();
        bMovieComment.putSerializable("key_comment_type", CommentType.MyMovieComment);
        bMovieComment.putParcelable("key_user_detail", userDetail);
        fragMovie.setArguments(bMovieComment);

        Fragment fragCinema = new FragmentMyCommentList();
        Bundle bCinemaComment = new Bundle();
        bCinemaComment.putSerializable("key_comment_type", CommentType.MyCinemaComment);
        bCinemaComment.putParcelable("key_user_detail", userDetail);
        fragCinema.setArguments(bCinemaComment);

		// The page order here must match tabTitles.
		return new AdapterFragmentStatePagerBase(mManager, new Fragment[]{fragMovie, fragCinema});

	}

	@Override
	protected void onPagerChanged() {
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
