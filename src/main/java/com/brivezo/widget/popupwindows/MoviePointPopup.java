/*
 * A full-width popup that lists a movie's existing reviews, with one inflated row per MoviePoint
 * showing its type name, text and star score. The four-argument constructor stores the film and
 * the anchor, builds the window in init, then fills the rows in fillView. The share button opens a
 * PointShareDialog that draws the film title and the review scroll area into one bitmap, saves it
 * as a file and shares it as an image. Tapping the area above the content closes the window.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.social.ShareUtil;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.ScoreView;
import com.brivezo.widget.dialog.AbsShareDialog;

import java.util.List;

/**
 * 影片点评Popup，显示已有的该影片的点评信息
 */
public class MoviePointPopup extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	/**
	 * Area above the content; a tap on it dismisses the popup.
	 */
	private View topView;
	private Button btnShare;
	private TextView tvShare;
	private ScrollView svContent;
	private LinearLayout layContent;
	private TextView tvFilmName;
	/**
	 * Created on the first share tap and reused.
	 */
	private PointShareDialog mShareDialog;
	
	private  Movie mFilm;
	/**
	 * The share button acts only when this is non-null; it is not used for positioning here.
	 */
	private View referView;
	
	public MoviePointPopup(Context context) {
		super(context);
	}

	public MoviePointPopup(Context context, View referView, Movie film, List<MoviePoint> pointList) {
		// The context and film are stored before init and fillView, because both read them.
		super(context, null, R.style.Style_Dialog);
		this.mContext=context;
		this.referView=referView;
		this.mFilm=film;

		this.init();
		this.fillView(pointList);
	}

	private void fillView(List<MoviePoint> pointList){
		// Clears old rows first so a refill does not duplicate them; rows are then added in list
		// order.
		this.layContent.removeAllViews();
		int size= CollectionUtil.size(pointList);
		for (int i = 0; i < size; i++) {
			MoviePoint point = pointList.get(i);
			View view=this.generatePointView(point);
			this.layContent.addView(view);
		}
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_movie_point, null);
		//点击上面的部分，取消窗口
		this.topView = view.findViewById(R.id.view_top);
		this.topView.setOnClickListener(this);

		//分享按钮
		this.btnShare=(Button)view.findViewById(R.id.btn_share);
		this.btnShare.setOnClickListener(this);

		this.tvShare=(TextView)view.findViewById(R.id.tv_share);
		this.tvShare.getPaint().setFakeBoldText(true);

		this.svContent=(ScrollView)view.findViewById(R.id.sv_content);
		this.layContent=(LinearLayout)view.findViewById(R.id.lay_content);
		this.tvFilmName=(TextView)view.findViewById(R.id.tv_movie_name);
		// mFilm is already set by the constructor; with a null film, the name view keeps its
		// layout text.
		if(this.mFilm!=null){
			this.tvFilmName.setText(mFilm.getMovieName());
		}

		// 设置View
		this.setContentView(view);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		
		// Together with the non-null background above, lets a touch outside the window dismiss it.
		this.setOutsideTouchable(true);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的高和宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animation_PopupWindow_MoviePoint);
		view.setFocusableInTouchMode(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_top:
			this.dismiss();
			break;
		case R.id.btn_share:
			// Without an anchor the tap does nothing, and the popup does not close either.
			if(this.referView!=null){
				if(this.mShareDialog==null){
					this.mShareDialog=new PointShareDialog(mContext);
				}
				// Passes null because PointShareDialog reads the outer views and mFilm directly.
				this.mShareDialog.share(null);
				this.dismiss();
			}
			break;
		}
	}
	
	private View generatePointView(MoviePoint point){
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_movie_point, null);
		TextView tvFilmType=(TextView)view.findViewById(R.id.tv_film_type);
		// Each row needs a non-null type; rows are inflated without a parent and attached by
		// fillView.
		tvFilmType.setText(point.getType().getTypeName());

		TextView tvFilmContent=(TextView)view.findViewById(R.id.tv_film_content);
		tvFilmContent.setText(point.getContent());

		ScoreView viewScore=(ScoreView)view.findViewById(R.id.view_score);
		// Full, half and empty star images are set, then the review's score is applied.
		viewScore.setScoreDrawables(R.drawable.ic_star_full, R.drawable.ic_star_half, R.drawable.ic_star_no);
		viewScore.setScore(point.getScore());
		return view;
	}
	
	private class PointShareDialog extends AbsShareDialog<Void>{
		
		public PointShareDialog(Context c){
			super(c);
		}
		
		@Override
		protected ShareData platformOnClick(String platform, Void data) {
			ShareData sd = null;
			
			// Draws tvFilmName and svContent into one bitmap over the scroll view's background;
			// this image is what gets shared.
			Bitmap bitmap=BitmapUtil.generateViewsDrawingCache(tvFilmName, svContent, svContent.getBackground());
			String imagePath=ShareUtil.bitmap2FileForUpload(bitmap);
			// If saving the bitmap gives no path, null is returned and no share data is built;
			// beyond this point mFilm must be non-null.
			if(!TextUtils.isEmpty(imagePath)){
				String movieName=(mFilm.getMovieName() == null ? "" : mFilm.getMovieName());
				String shareString=TextUtil.getString(mContext, R.string.share_movie_point);
				sd = new ShareData();
				sd.type = ShareData.ShareType.image;
				sd.title = "抠电影影评";
				// The text is the name in 《》 followed by two spaces and the share_movie_point
				// string; an empty name gives 《》 alone.
				sd.text = "《"+movieName+"》  "+shareString;
				sd.imagePath = imagePath;
				String shareUrl = ShareHelper.getShareUrl(2, mFilm.getMovieId());
				sd.url = shareUrl;
				sd.link = shareUrl;
				sd.titleUrl = shareUrl;
			}
			return sd;
		}
	}
}
