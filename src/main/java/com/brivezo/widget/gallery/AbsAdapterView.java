/*
 * Horizontal RecyclerView that shows the views of an old-style Adapter and keeps one selected
 * position. An inner ItemAdapter hosts each item in a FrameLayout, marks the selected frame with
 * setSelected and turns clicks into setSelection calls. setSelection stores the position, scrolls
 * the item to the left edge, rebinds all rows and notifies the listener. Changes reported by the
 * source Adapter go through the observer to onDataChanged, which clamps the selection and selects
 * again.
 */
package com.brivezo.widget.gallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 横向排列Adapter条目的选择条: 点击条目即选中, 选中的条目靠左显示, 选中变化通知OnItemSelectedListener.
 */
public abstract class AbsAdapterView<T extends Adapter> extends RecyclerView {

	public interface OnItemSelectedListener {
		void onItemSelected(AbsAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AbsAdapterView<?> parent);
	}

	public static class SimpleOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AbsAdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AbsAdapterView<?> parent) {
		}
	}

	private final LinearLayoutManager mLayoutManager;
	private T mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * -1 means no selection; it holds only before items arrive or while the adapter is null or
	 * empty.
	 */
	private int mSelectedPosition = -1;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public AbsAdapterView(Context context) {
		this(context, null);
	}

	public AbsAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		setLayoutManager(mLayoutManager);
		// The RecyclerView's own adapter is fixed to the inner one; setAdapter(T) is an overload
		// that only swaps the source Adapter.
		super.setAdapter(new ItemAdapter());
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its later changes stop reaching onDataChanged.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Applies the selection rule at once: a non-empty adapter selects position 0, or keeps a
		// position that is still valid, and notifies the listener; a null or empty adapter reports
		// nothing selected.
		onDataChanged();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 选中某一条目, 并让其靠左显示 */
	public void setSelection(int position) {
		int count = getCount();
		// Out-of-range requests, including -1 from a holder that is no longer in the adapter, are
		// ignored with no callback.
		if (position < 0 || position >= count) {
			return;
		}
		mSelectedPosition = position;
		// Offset 0 lines the selected item's left edge up with the list's left edge, as far as the
		// content allows.
		mLayoutManager.scrollToPositionWithOffset(position, 0);
		// Rebinds every row so that both the old and the new selected frames refresh their
		// selected state.
		getAdapter().notifyDataSetChanged();
		if (mOnItemSelectedListener != null) {
			// The view argument is always null here; the id comes from the source Adapter.
			mOnItemSelectedListener.onItemSelected(this, null, position, mAdapter.getItemId(position));
		}
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** 数据变化后保持选中位置(超出时选第一个), 没有条目时通知未选中 */
	private void onDataChanged() {
		// Row count changes are published before the selection is recomputed.
		getAdapter().notifyDataSetChanged();
		int count = getCount();
		if (count == 0) {
			mSelectedPosition = -1;
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onNothingSelected(this);
			}
		} else {
			// Example: with 4 selected, if the adapter shrinks to 3 items, item 0 is selected; if
			// selection 2 is still in range it stays 2. In both cases setSelection fires the
			// listener again, even when the position is unchanged.
			setSelection(mSelectedPosition >= 0 && mSelectedPosition < count ? mSelectedPosition : 0);
		}
	}

	private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			return getCount();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			FrameLayout frame = new FrameLayout(parent.getContext());
			frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return new RecyclerView.ViewHolder(frame) {
			};
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			FrameLayout frame = (FrameLayout) holder.itemView;
			// The frame's current child is offered to getView as the view to reuse; the frame is
			// rebuilt only when a different view comes back.
			View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
			View view = mAdapter.getView(position, old, frame);
			if (view != old) {
				frame.removeAllViews();
				frame.addView(view);
			}
			frame.setSelected(position == mSelectedPosition);
			// A fresh listener is set on every bind. It reads the holder's position when the click
			// happens, not the bound position, which can be out of date after data changes.
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(holder.getAdapterPosition());
				}
			});
		}
	}
}
