/*
 * Shows the comments of the user passed in the arguments as a paged, pull-to-refresh list.
 * onCreate reads the user and comment type and builds the adapter. onCreateView connects the list
 * view to that adapter, and onResume starts the first load only while the adapter is empty. Each
 * load asks CommentQuery for page listView.getPageNo() of 10 movie or cinema comments, depending
 * on the type, and passes the outcome to ListViewHelper.handlePagedResult. Refresh resets the page
 * number first; loadMore does not. Tapping a row opens that comment's detail.
 */
package com.brivezo.ui.fragments.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterComment;
import com.brivezo.core.UserManager;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.FragmentBase;

import java.util.List;

public class FragmentMyCommentList extends FragmentBase 
	implements AdapterView.OnItemClickListener, AdapterComment.IAdapterCommentListener, IOnRefreshListener{

	/**
	 * Argument keys under which the caller stores a parcelable UserDetail and a serializable
	 * CommentType.
	 */
	public static final String KEY_USER_DETAIL = "key_user_detail";
	public static final String KEY_BUNDLE_COMMENT_TYPE = "key_comment_type";
	
	private AdapterComment adapter;
	private PRMListView listView;
	
	private UserDetail userDetail;
	private CommentType commentType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (null != bundle) {
			this.userDetail = bundle.getParcelable(KEY_USER_DETAIL);
			
			this.commentType = (CommentType) bundle.getSerializable(KEY_BUNDLE_COMMENT_TYPE);
		}
		// With no arguments or no type, the type falls back to MovieComment, so loadComments takes
		// its movie branch.
		if (null == commentType) {
			this.commentType = CommentType.MovieComment;
		}
		
		// The adapter is built here, before onCreateView, because initListView and onResume both
		// use it.
		this.adapter = new AdapterComment(mContext, commentType, CommentBelongType.CommentManager);
		this.adapter.setIAdapterCommentListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);
		initListView(contentView);
		return contentView;
	}

	private void initListView(View contentView) {
		listView = ButterKnife.findById(contentView, R.id.lv);

		listView.setAdapter(adapter);
		listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_comments);
		listView.setNoDataTip(com.brivezo.android.R.string.tip_no_comments);
        listView.setIOnRefreshListener(this);
        listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Loading only while the adapter is empty means that coming back to the fragment keeps
		// rows already loaded instead of fetching them again.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			reload();
		}
	}
	
	/**
	 * The page number is reset before loading, so a refresh starts from the first page; loadMore
	 * calls loadComments directly and continues from the current page number.
	 */
	private void reload() {
		listView.resetPageNo();
		loadComments();
	}

	private void loadComments() {

		// userDetail has no fallback, so the arguments must supply it. myComment tells the query
		// whether the listed user is the signed-in one.
		boolean myComment = userDetail.getUid().equals(UserManager.getUid());
		
		// MyMovieComment and MovieComment both query movie comments, and MyCinemaComment queries
		// cinema comments. For any other type no request is sent.
		if (commentType == CommentType.MyMovieComment || commentType == CommentType.MovieComment) {
			
			CommentQuery.queryMovieComment(mContext, null, userDetail.getUid(), myComment,
					listView.getPageNo(), 10,
					new Callback<List<Comment>>() {

						@Override
						public void onSuccess(List<Comment> data, HttpResponse rawResponse) {
							handleResult(data);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg,
								HttpResponse rawResponse) {
							// A failure goes to the same helper with null data in place of a list;
							// the error code and message are not used.
							handleResult(null);
						}
						
						private void handleResult(List<Comment> data) {
							// The page size 10 here is the same as the 10 requested above.
							ListViewHelper.handlePagedResult(listView, adapter, data, 10);
						}
					});
			
		} else if (commentType == CommentType.MyCinemaComment) {
			
			CommentQuery.queryCinemaComment(mContext, null, userDetail.getUid(), myComment,
					listView.getPageNo(), 10,
					new Callback<List<Comment>>() {

						@Override
						public void onSuccess(List<Comment> data, HttpResponse rawResponse) {
							handleResult(data);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg,
								HttpResponse rawResponse) {
							handleResult(null);
						}
						
						private void handleResult(List<Comment> data) {
							ListViewHelper.handlePagedResult(listView, adapter, data, 10);
						}
					});
			
		}
		
	}
	
	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void loadMore() {
		loadComments();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos counts the list's header views, so the header count is subtracted to get the adapter
		// index. For example, with one header, tapping position 1 reads item 0.
		Comment comment = adapter.getItem(pos - listView.getHeaderViewsCount());
		if (null != comment) {
			ActivityCtrl.gotoCommentDetail(mContext, comment);
		}
	}

	@Override
	public void onCommentDeleted(Comment comment) {
		// After the adapter drops a deleted comment, the helper checks again whether the no-data
		// tip should appear.
		ListViewHelper.handleNoDataTip(listView, adapter);
	}

}
