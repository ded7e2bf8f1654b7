/*
 * Lists news items with a small image, a title and the content, and opens the news detail screen
 * when a row is tapped. getView fills the row through setupData. It stores the News under the
 * R.id.first tag key, separate from the ViewHolder key, for onClick to read back.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.News;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.ptr.adapter.AdapterBase;

public class AdapterNews extends AdapterBase<News> implements View.OnClickListener {
	
	
	public AdapterNews(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_movie_news, null);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		News news = getItem(position);
		setupData(holder, news);
		
		// Set on every bind because the row view may be reused for another item.
		convertView.setTag(R.id.first, news);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	
	private ViewHolder initViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		
		holder.ivPoster = (ImageView) convertView.findViewById(R.id.im_poster);
		holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
		holder.tvNewsContent = (TextView) convertView.findViewById(R.id.tv_news_content);
		
		return holder;
	}

	private void setupData(ViewHolder holder, News news) {
		holder.tvNewsTitle.setText(news.getTitle());
		holder.tvNewsContent.setText(news.getContent());
		
		loadImage(holder.ivPoster, news.getImageSmall());
	}

	private static class ViewHolder{
		private ImageView ivPoster;
		private TextView tvNewsTitle;
		private TextView tvNewsContent;
	}


	@Override
	public void onClick(View v) {
		News news = (News) v.getTag(R.id.first);
		// A tap on a row whose news has an empty URL does nothing; otherwise the whole News
		// object, not just its URL, is passed on.
		if(!TextUtil.isEmpty(news.getNewsUrl())){
			ActivityCtrl.gotoNewsDetail(mContext, news);
		}
	}
}
