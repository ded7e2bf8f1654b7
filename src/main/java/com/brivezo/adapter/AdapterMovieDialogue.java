/*
 * Shows a list of movie lines, one per row, each prefixed by its speaker when known, with a
 * divider only under the last row. When a share listener is set, each text view is tagged with its
 * MovieDialogue and wired to that listener, so the listener can read the clicked line from the
 * view's tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.model.movie.MovieDialogue;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

public class AdapterMovieDialogue extends AdapterBase<MovieDialogue> {

	private View.OnClickListener shareListener;

	public AdapterMovieDialogue(Context context) {
		super(context);
	}

	/** 分享台词的监听: 点击一条台词时调用, 该台词在view的tag中 */
	public void setShareOnClickListener(View.OnClickListener listener) {
		this.shareListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_dialogue);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MovieDialogue dialogue = getItem(position);
		bindDialogue(holder, dialogue);

		// GONE removes the divider and its space on every row but the last.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	private ViewHolder createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.contentText = (TextView) root.findViewById(R.id.tv_content);
		holder.divider = root.findViewById(R.id.divider);

		return holder;
	}

	private void bindDialogue(ViewHolder holder, MovieDialogue dialogue) {
		String actor = dialogue.getActor();
		StringBuilder sb = new StringBuilder();
		if (!TextUtil.isEmpty(actor)) {
			// An actor A with the line B gives the text A：\nB; with no actor only the line is
			// shown.
			sb.append(actor).append("：\n");
		}

		sb.append(dialogue.getDialogue());

		holder.contentText.setText(sb);
		// The listener is attached at bind time, so rows bound before it was set get it only once
		// they are rebound.
		if (shareListener != null) {
			holder.contentText.setTag(dialogue);
			holder.contentText.setOnClickListener(shareListener);
		}
	}

	static class ViewHolder {
		private TextView contentText;
		private View divider;
	}
}
