/*
 * Shows a list of search-history names; each row has a tappable body and a delete icon. getView
 * reuses rows through a ViewHolder stored as the row's tag, and bindItem writes the name and tags
 * both tappable views with the row position. onClick uses the id of the tapped view to report a
 * search or a delete to the ICinemaSearchListener. The adapter does not change its own data; the
 * listener decides what happens next.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

public class AdapterCinemaSearch extends AdapterBase<String> implements View.OnClickListener {

	/**
	 * May stay null; clicks are then ignored.
	 */
	private ICinemaSearchListener listener;

	public AdapterCinemaSearch(Context c) {
		super(c);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated and given a holder only when there is no view to reuse; a reused
		// row gets its holder back from the tag.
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
		
		String name = getItem(position);
		
		holder.nameView.setText(name);
		// Both tappable views share one listener and carry the position, so onClick can tell the
		// item and the action apart by view id.
		holder.layout.setTag(R.id.position, position);
		holder.layout.setOnClickListener(this);
		holder.deleteButton.setTag(R.id.position, position);
		holder.deleteButton.setOnClickListener(this);
		
		// Only the last row hides its divider. For example, with 3 items only position 2 hides it.
		// INVISIBLE keeps the row height the same.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both the body and the delete icon carry this tag, so it is read before the switch.
		int position = (int) v.getTag(R.id.position);
		
		switch (v.getId()) {
		case R.id.lay:	// 点击搜索项
			if (null != listener) {
				String searchName = getItem(position);
				
				listener.onSearch(position, searchName);
			}
			break;

		case R.id.delete:	// 删除当前搜索项
			if (null != listener) {
				listener.onDelete(position);
			}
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
	
	/**
	 * Butter Knife fills these fields from the row view when the holder is created.
	 */
	static class ViewHolder {
		@Bind(R.id.lay)
		RelativeLayout layout;
		@Bind(R.id.tv)
		TextView nameView;
		@Bind(R.id.delete)
		ImageView deleteButton;
		@Bind(R.id.divider)
		View dividerView;

		ViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}
}
