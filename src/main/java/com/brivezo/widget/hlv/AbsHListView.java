/*
 * Adapts an old-style ListAdapter, plus footer views after its items, onto a horizontal
 * RecyclerView. The inner ItemAdapter stays the RecyclerView's adapter for the view's whole life;
 * setAdapter only swaps the ListAdapter it reads from and registers an observer, so any change in
 * that adapter calls notifyDataSetChanged on the inner one. Item views are hosted in FrameLayouts
 * and reused through getView, while each footer serves directly as its own holder's view.
 */
package com.brivezo.widget.hlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表: 条目由ListAdapter提供, 其后可跟footer view.
 */
public abstract class AbsHListView extends RecyclerView {

	/** 滑动监听, 状态值与ListView的相同 */
	public interface OnScrollListener {
		/**
		 * These values equal RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING and
		 * SCROLL_STATE_SETTLING, so RecyclerView states are passed through unchanged.
		 */
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final LinearLayoutManager mLayoutManager;
	private final List<View> mFooterViews = new ArrayList<View>();
	private ListAdapter mAdapter;
	/**
	 * Any change or invalidation rebinds every row; no finer-grained notifications are sent.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			getAdapter().notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			getAdapter().notifyDataSetChanged();
		}
	};

	public AbsHListView(Context context) {
		this(context, null);
	}

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		setLayoutManager(mLayoutManager);
		// super.setAdapter installs the inner adapter; the public setAdapter(ListAdapter) is an
		// overload and never replaces it.
		super.setAdapter(new ItemAdapter());
	}

	public void addFooterView(View view) {
		mFooterViews.add(view);
		getAdapter().notifyDataSetChanged();
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first so its later changes no longer refresh this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		getAdapter().notifyDataSetChanged();
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		// Removes every scroll listener on the RecyclerView, not only one set here before, so only
		// the latest listener passed in stays attached.
		clearOnScrollListeners();
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				listener.onScrollStateChanged(AbsHListView.this, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// visibleItemCount is the child count, and totalItemCount includes footers; for
				// example, 10 items and 1 footer report 11.
				int first = mLayoutManager.findFirstVisibleItemPosition();
				listener.onScroll(AbsHListView.this, first, getChildCount(), getAdapter().getItemCount());
			}
		});
	}

	public int getLastVisiblePosition() {
		return mLayoutManager.findLastVisibleItemPosition();
	}

	public void setSelection(int position) {
		// Only scrolls the position into view; no selection state is kept.
		scrollToPosition(position);
	}

	private int getItemCountOfAdapter() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** 把ListAdapter的条目和footer交给RecyclerView */
	private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			return getItemCountOfAdapter() + mFooterViews.size();
		}

		@Override
		public int getItemViewType(int position) {
			int count = getItemCountOfAdapter();
			// Items share type 0, and footer i gets type 1 + i. Example: with 5 items, position 5
			// is type 1 (footer 0) and position 6 is type 2, so every footer has its own type and
			// onCreateViewHolder can return that exact view.
			return position < count ? 0 : 1 + position - count;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = viewType == 0 ? new FrameLayout(parent.getContext()) : mFooterViews.get(viewType - 1);
			// A view can have only one parent, so a footer is detached from any current parent
			// before the RecyclerView adds it.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Overrides any layout params a footer had: every row wraps its width and fills the
			// list's height.
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Footer holders already carry their view, so there is nothing to bind.
			if (position >= getItemCountOfAdapter()) {
				return;
			}
			FrameLayout frame = (FrameLayout) holder.itemView;
			// The frame's current child is offered to getView for reuse; the frame is rebuilt only
			// when a different view comes back.
			View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
			View view = mAdapter.getView(position, old, frame);
			if (view != old) {
				frame.removeAllViews();
				frame.addView(view);
			}
		}
	}
}
