/*
 * Lists past cinema search terms with a delete button on each row. getView recycles rows through
 * ViewHolder, and bindItem writes the current position into the tags of both the row and the
 * delete button, sharing this adapter as their click listener. onClick reads that tag and calls
 * onSearch or onDelete on the listener set from outside, choosing by view id. Removing the item on
 * delete is left to the listener.
 */
package com.brivezo.ui.purchase.cinemaSearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

/**
 * 影院搜索历史。One listener serves both the row and its delete button, and onClick tells them
 * apart by view id.
 */
public class CinemaSearchAdapter extends AdapterBase<String> implements View.OnClickListener {

	private ICinemaSearchListener listener;

	public CinemaSearchAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_cinema_search);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(holder, position);

		return convertView;
	}

	private void bindItem(ViewHolder holder, int position) {
		// The position is tagged again on every bind, so a recycled row reports its current item
		// rather than the item it first showed.
		holder.nameView.setText(getItem(position));
		// The row and the delete button both carry the position, so onClick can read it whichever
		// one was tapped.
		holder.layout.setTag(R.id.position, position);
		holder.layout.setOnClickListener(this);
		holder.deleteButton.setTag(R.id.position, position);
		holder.deleteButton.setOnClickListener(this);

		// Only the last item hides its divider; INVISIBLE keeps the row height.
		holder.dividerView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The tag is read before the listener check, so every view using this listener must have
		// been bound first, or the unboxing fails.
		int position = (int) v.getTag(R.id.position);
		if (null == listener) {
			return;
		}

		switch (v.getId()) {
		case R.id.lay:	// 点击搜索项
			listener.onSearch(position, getItem(position));
			break;

		case R.id.delete:	// 删除当前搜索项
			listener.onDelete(position);
			break;
		}
	}

	public void setICinemaSearchListener(ICinemaSearchListener listener) {
		this.listener = listener;
	}

	public interface ICinemaSearchListener {
		/**
		 * 点击了搜索项
		 *
		 * @param position	搜索项的位置
		 * @param name	搜索项的名称
		 */
		void onSearch(int position, String name);

		/**
		 * 点击了删除按钮
		 *
		 * @param position	搜索项的位置
		 */
		void onDelete(int position);
	}

	static class ViewHolder {
		View layout;
		TextView nameView;
		ImageView deleteButton;
		View dividerView;

		ViewHolder(View v) {
			layout = v.findViewById(R.id.lay);
			nameView = (TextView) v.findViewById(R.id.tv);
			deleteButton = (ImageView) v.findViewById(R.id.delete);
			dividerView = v.findViewById(R.id.divider);
		}
	}
}
