/*
 * Shows BBS articles as swipeable rows. Each row is built from a swipe container holding one of
 * four article layouts, chosen by the article's type: audio, several images, video or a single
 * image. When no reused view is given, getView creates a row through createItemView, fills the
 * type-specific parts, then lets bindArticle fill the text that all types share. Share, delete and
 * row taps all come back to onClick. It finds the article through a position tag and uses the
 * host's ISwipeListener to share, delete, open the detail page or close the open swipe row.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.ActivityMyBBSList;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

import java.util.List;

/**
 * 片影圈的适配器
 * 
 */
public class AdapterBBS extends AdapterBase<BbsArticle> implements View.OnClickListener {

	/**
	 * Host callbacks for share, delete and the swipe state; onClick calls it without a null check,
	 * so it has to be passed non-null.
	 */
	private ActivityMyBBSList.ISwipeListener swipeListener;

	public AdapterBBS(Context context, ActivityMyBBSList.ISwipeListener swipeListener) {
		super(context);
		this.swipeListener = swipeListener;
	}

	/**
	 * <b>功能描述：</b>要显示的item的种类数量。<br>
	 * 
	 * @see com.brivezo.ptr.adapter.AdapterBase#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// ListView requires every value getItemViewType returns to lie from 0 to this count minus
		// one, here 0 to 4. getView handles 1, 2 and 3 on their own and treats any other type as a
		// single image.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView only hands back a reused row of the same type, so the holder cast in getView
		// matches the layout createItemView built for that type.
		return ArticleType.getArticleType(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int type = getItemViewType(position);
		final BbsArticle article = getItem(position);
		final Author author = article.getAuthor();
		final List<BbsImage> images = article.getImages();
		
		if (convertView == null) {
			convertView = createItemView(type);
		}

		// The poster size is looked up on every call; it is used for video and single-image
		// posters but not for the audio head image.
		ImageSize imageSize = BBSHelper.getBBSPosterSize(mContext);
		
		if (type == 3) { // 音频控件
			// Audio rows show the author's head image as the poster; when the article has no
			// author, nothing is loaded.
			HolderAudio holder = (HolderAudio) convertView.getTag();
			
			if (author != null) {
				loadImage(holder.poster, author.getHead());
			}
		} else if (type == 1) { // 多张图片
			HolderImages holder = (HolderImages) convertView.getTag();
			
			// The inner image adapter is created with the first article shown in this row view and
			// is then kept while the view is reused; later calls only replace its image list.
			AdapterBBSImage adapter = ((AdapterBBSImage) holder.imageList.getAdapter());
			if (adapter == null) {
				adapter = new AdapterBBSImage(mContext, article);
				holder.imageList.setAdapter(adapter);	
			}
			
			// 获取多张图片列表
			List<String> imageList = BBSHelper.getImages(images);
			adapter.setData(imageList);
		} else if (type == 2) { // 视频
			HolderVideo holder = (HolderVideo) convertView.getTag();
			
			String posterPath = BBSHelper.getPosterPath(images);
			if (!TextUtil.isEmpty(posterPath)) {
				loadImage(holder.poster, posterPath, imageSize.width, imageSize.height); 
			} else {
				// Clearing the drawable keeps a reused video row from showing the previous
				// article's poster when this one has none.
				holder.poster.setImageDrawable(null);
			}
		} else { // 单张图片
			HolderImage holder = (HolderImage) convertView.getTag();
			
			String posterPath = BBSHelper.getPosterPath(images);
			// A single-image row with no poster path hides the poster view, and shows it again
			// once a later article in that row has one.
			if (TextUtil.isEmpty(posterPath)) {
				holder.poster.setVisibility(View.GONE);
			} else {
				holder.poster.setVisibility(View.VISIBLE);
				loadImage(holder.poster, posterPath, imageSize.width, imageSize.height); 
			}
		}

		// Every holder type extends HolderBase, so the shared text fields are bound the same way
		// for all four layouts.
		bindArticle((HolderBase) convertView.getTag(), getItem(position));

		// Share and delete are looked up on the whole row rather than through the holder; together
		// with the row itself they all send taps to onClick.
		final View share = convertView.findViewById(R.id.tv_share);
		final View delete = convertView.findViewById(R.id.tv_delete);
		
		share.setOnClickListener(this);
		delete.setOnClickListener(this);
		convertView.setOnClickListener(this);

		// Positions are stored under the R.id.position key, which leaves the holder in the row's
		// plain tag untouched. Each tap reads the position back from the view that was tapped.
		convertView.setTag(R.id.position, position);
		delete.setTag(R.id.position, position);
		share.setTag(R.id.position, position);

		return convertView;
	}

	/**
	 * 绑定文章
	 * 
	 * @param holder
	 * @param article
	 */
	private void bindArticle(HolderBase holder, BbsArticle article) {
		holder.createTime.setText(article.getPublishTime());
		
		// The counts are turned into strings first, because setText given an int would treat it as
		// a string resource id.
		holder.replayCount.setText(String.valueOf(article.getReplyNum()));
		holder.supportCount.setText(String.valueOf(article.getUpNum()));
		holder.content.setText(article.getTitle());
	}

	/**
	 * 创建item的view
	 * 
	 * @param type item的类型
	 * @return item的view
	 */
	private View createItemView(final int type) {

		// item根试图
		LinearLayout root = (LinearLayout) ViewUtil.inflate(mContext, R.layout.adapter_swipe_bbs);

		final View view;
		final HolderBase holder;

		// The type picks both the inner layout and the holder class. getView later casts the row
		// tag back to that same class, so these branches must match the ones there.
		if (type == 3) { // 音频
			view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_audio);
			holder = new HolderAudio(view);
		} else if (type == 1) { // 多张图片
			view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_images);
			holder = new HolderImages(view);
		} else if (type == 2) { // 视频
			view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_video);
			holder = new HolderVideo(view);
		} else { // 图片
			view = ViewUtil.inflate(mContext, R.layout.adapter_bbs_type_image);
			holder = new HolderImage(view);
		}
		
		// 可滑动的item布局
		root.setTag(holder);
		// The article layout goes in at index 0, ahead of the views already in adapter_swipe_bbs, as
		// wide as the list: the swipe actions then lie past its right edge.
		root.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return root;
	}

	@Override
	public void onClick(View v) {

		// Every clickable view gets a position tag in getView, so the same lookup works for the
		// row, share and delete.
		int position = (Integer) v.getTag(R.id.position);
		BbsArticle article = getItem(position);

		switch (v.getId()) {
		case R.id.tv_share:
			swipeListener.share(article);
			break;
		case R.id.tv_delete:
			swipeListener.delete(article, position);
			break;
		default:
			// A row tap while a swipe row is open does not open the detail page. For example, with
			// the actions shown, a row tap finds isOpen true, skips navigation, and the check
			// below then hides the row.
			if (!swipeListener.isOpen())
				ActivityCtrl.gotoBBSDetail(mContext, article);
			break;
		}

		// After any tap, an open swipe row is closed, so sharing or deleting also folds the
		// actions away.
		if (swipeListener.isOpen())
			swipeListener.hide();
	}

	/**
	 * item基类
	 */
	/*package*/ static class HolderBase {
		/**
		 * Fields shared by every row holder, bound from the inner article layout rather than from
		 * the swipe container.
		 */
		@Bind(R.id.tv_content) TextView content;
		@Bind(R.id.iv_replay) ImageView replayIcon;
		@Bind(R.id.tv_replay_count) TextView replayCount;
		@Bind(R.id.iv_support) ImageView supportIcon;
		@Bind(R.id.tv_support_count) TextView supportCount;
		@Bind(R.id.tv_create_time) TextView createTime;

		HolderBase(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/*package*/ static class HolderImage extends HolderBase {
		/**
		 * Poster of the single-image layout, hidden by getView when the article has no poster
		 * path.
		 */
		@Bind(R.id.iv_poster) ImageView poster;
		
		HolderImage(View view) {
			super(view);
			
			ButterKnife.bind(this, view);
		}
	}
	
	/*package*/ static class HolderImages extends HolderBase {
		/**
		 * Horizontal image list of the multi-image layout; getView attaches its adapter the first
		 * time this row view is bound.
		 */
		@Bind(R.id.hrv_images) HorizontalRecyclerView imageList;
		
		HolderImages(View view) {
			super(view);

			ButterKnife.bind(this, view);
		}
	}
	
	/*package*/ static class HolderAudio extends HolderBase {
		/**
		 * In the audio layout the poster is a round image view that holds the author's head image.
		 */
		@Bind(R.id.iv_poster) CircleImageView poster;
		@Bind(R.id.iv_play) ImageView playButton;
		
		HolderAudio(View view) {
			super(view);

			ButterKnife.bind(this, view);
		}
	}
	
	/*package*/ static class HolderVideo extends HolderBase {
		/**
		 * Video poster plus play icon; getView loads or clears only the poster and never changes
		 * playButton.
		 */
		@Bind(R.id.iv_poster) ImageView poster;
		@Bind(R.id.iv_play) ImageView playButton;
		
		HolderVideo(View view) {
			super(view);

			ButterKnife.bind(this, view);
		}
	}

}
