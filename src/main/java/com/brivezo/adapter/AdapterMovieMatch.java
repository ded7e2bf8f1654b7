/*
 * Shows one outfit match per row: a large left image plus a top and a bottom item panel, each with
 * a name, a price and an image. setupData first clears every slot of the reused row, then walks
 * the match's items and routes each one by its num: 1 to the left image, 2 to the top panel and 3
 * to the bottom panel. Only the top and bottom panels get a click listener. A tap opens the item's
 * buy link in a web view when that link is not empty.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.MatchItem;
import com.brivezo.model.MatchItems;
import com.brivezo.model.MovieMatch;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.List;

/**
 * 电影穿搭适配器
 */
public class AdapterMovieMatch extends AdapterBase<MovieMatch> implements View.OnClickListener {
	
	/**
	 * Set to the screen width and used as the content height, so each row's content area is as
	 * tall as the screen is wide.
	 */
	private int height;
	
	public AdapterMovieMatch(Context context) {
		super(context);
		height = Configurators.getScreenWidth(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_match);
			holder = initViewHolder(convertView);
			
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		MovieMatch match = getItem(position);
		setupData(holder, match);
		
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		holder.layContent = (RelativeLayout) convertView.findViewById(R.id.lay_content);
		// Applied once, when the row is inflated; reused rows keep this size.
		holder.layContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		
		holder.layTop = (RelativeLayout) convertView.findViewById(R.id.lay_top);
		holder.layBottom = (RelativeLayout) convertView.findViewById(R.id.lay_bottom);
		holder.ivItemLeft = (ImageView) convertView.findViewById(R.id.iv_item_left);
		holder.ivItemTop = (ImageView) convertView.findViewById(R.id.iv_item_top);
		holder.ivItemBottom = (ImageView) convertView.findViewById(R.id.iv_item_bottom);
		holder.tvNameTop = (TextView) convertView.findViewById(R.id.tv_name_top);
		holder.tvNameBottom = (TextView) convertView.findViewById(R.id.tv_name_bottom);
		holder.tvPriceTop = (TextView) convertView.findViewById(R.id.tv_price_top);
		holder.tvPriceBottom = (TextView) convertView.findViewById(R.id.tv_price_bottom);

		return holder;
	}

	private void setupData(ViewHolder holder, MovieMatch match) {
		List<MatchItems> lstItems = match.getItems();
		
		// 清空复用行的旧数据
		holder.ivItemLeft.setImageDrawable(null);
		holder.ivItemTop.setImageDrawable(null);
		holder.ivItemBottom.setImageDrawable(null);
		holder.tvNameTop.setText(null);
		holder.tvPriceTop.setText(null);
		holder.tvNameBottom.setText(null);
		holder.tvPriceBottom.setText(null);
		// Tags and listeners are cleared as well, so a panel that gets no item in this match
		// cannot be tapped and open the previous row's item.
		holder.layTop.setTag(null);
		holder.layTop.setOnClickListener(null);
		holder.layBottom.setTag(null);
		holder.layBottom.setOnClickListener(null);
		
		// The loop runs over CollectionUtil.size(lstItems) entries. Entries with no item are
		// skipped, nums other than 1, 2 and 3 are ignored, and when two entries share a num the
		// later one wins. Example: items with nums 1 and 3 fill the left image and the bottom
		// panel and leave the top panel blank.
		int size = CollectionUtil.size(lstItems);
		for(int i = 0; i < size; i++){
			MatchItems items = lstItems.get(i);
			if(items == null || items.getItem() == null)
				continue;
			
			int num = items.getNum();
			MatchItem item = items.getItem();
						
			if(num == 1){ // 左边图片 
				setupLeftItemData(holder, item);
			}else if(num == 2) { // 上面的数据
				setupTopItemData(holder, item);
			}else if(num == 3) { // 下面的数据
				setupBottomItemData(holder, item);
			}
		}
		
	}


	private void setupLeftItemData(ViewHolder holder, MatchItem item) {
		loadImage(holder.ivItemLeft, item.getImageSmall());
	}

	private void setupTopItemData(ViewHolder holder, MatchItem item) {
		holder.tvNameTop.setText(item.getItemName());
		holder.tvPriceTop.setText(strings(R.string.txt_price, item.getPrice()));
		loadImage(holder.ivItemTop, item.getImageSmall());
		
		// The tag carries the item to onClick; setupData clears it before each bind.
		holder.layTop.setTag(item);
		holder.layTop.setOnClickListener(this);
	}
	
	private void setupBottomItemData(ViewHolder holder, MatchItem item) {
		holder.tvNameBottom.setText(item.getItemName());
		holder.tvPriceBottom.setText(strings(R.string.txt_price, item.getPrice()));
		loadImage(holder.ivItemBottom, item.getImageSmall());
		
		holder.layBottom.setTag(item);
		holder.layBottom.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The tag is always a MatchItem here, because the listener is attached only together with
		// setTag(item) in the top and bottom setup methods.
		MatchItem item = (MatchItem) v.getTag();
		if(!TextUtil.isEmpty(item.getBuyUrl())){
			ActivityCtrl.gotoWebView(mContext, item.getItemName(), item.getBuyUrl());
		}
	}


	private static class ViewHolder{
		private RelativeLayout layContent;// 容器
		
		private RelativeLayout layTop;// 上方
		private ImageView ivItemTop;
		private TextView tvNameTop;
		private TextView tvPriceTop;
		
		private RelativeLayout layBottom;// 下方
		private ImageView ivItemBottom;
		private TextView tvNameBottom;
		private TextView tvPriceBottom;
		
		private ImageView ivItemLeft;// 左方图片
	}
}
