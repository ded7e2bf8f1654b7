/*
 * Shows the images of one forum article in a RecyclerView, each loaded at the poster size
 * BBSHelper gives for the context. Every image shares one click listener tied to the same article.
 * If the article has no tip text, a tap opens the article's detail screen; otherwise a dialog
 * shows the tip and no navigation happens.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

/**
 * 图片适配器
 */
public class AdapterBBSImage extends AdapterRecyclerBase<String> {
	private BbsArticle article;
	public AdapterBBSImage(Context context, BbsArticle article) 
	{
		super(context);
		this.article = article;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, String data, int position)
	{
		Holder vh = (Holder) holder;
		ImageSize posterSize = BBSHelper.getBBSPosterSize(mContext);
		loadImage(vh.image, data, posterSize.width, posterSize.height);
		vh.image.setTag(R.id.position, position);
		vh.image.setOnClickListener(clickListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = ViewUtil.inflate(mContext, R.layout.adapter_movie_photo);
		return new Holder(view);
	}

	class Holder extends RecyclerView.ViewHolder
	{
		private ImageView image;

		public Holder(View itemView) 
		{
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			// A non-empty tip blocks navigation: the user sees the tip in a dialog with a confirm
			// button and stays where they are.
			if (TextUtil.isEmpty(article.getTip()))
			{
				ActivityCtrl.gotoBBSDetail(mContext, article);
			}
			else
			{
				MovieDialog.showDialog(mContext, article.getTip(), "确认", null);
			}
		}
		
	};
}
