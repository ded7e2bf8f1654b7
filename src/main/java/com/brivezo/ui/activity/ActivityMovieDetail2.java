/*
 * Runs the movie detail screen: a poster header with want-see and grade actions and their counts,
 * above a three-page pager for quick booking, movie details and public reviews. onCreate reads the
 * Movie from the "extra_movie" intent extra and sizes the poster from the screen width. It then
 * builds the views, binds the background audio service and keeps the pager and the segment control
 * in step. Each onResume calls loadData, which starts several independent requests whose callbacks
 * update the header widgets in whatever order they answer. Cinema results are stored in the
 * cinemas, favorCinemas and cinemasByDistrict fields, which refreshCinemaList and the district
 * filter dialog read back. selectedDistrict decides whether the list shows recommended cinemas or
 * one district's cinemas.
 */
package com.brivezo.ui.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brivezo.adapter.AdapterCinemaByMovie2;
import com.brivezo.adapter.AdapterMaskPhotoGallery;
import com.brivezo.adapter.AdapterMovieDetail2;
import com.brivezo.adapter.MP3PlayAdapterBase;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.core.Rules;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.ui.purchase.cinemaList.FilterCinemaDialog;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.improver.prl.IPullEventListener;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.media.PlayState;
import com.brivezo.lib.media.audio.backend.BackendAudioReceiver;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.comment.CommentShare;
import com.brivezo.model.app.District;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.data.CinemaData;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieSummary;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Kota;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.movies.FragmentCinemaByMovie;
import com.brivezo.ui.fragments.movies.FragmentMovieComment;
import com.brivezo.ui.fragments.movies.FragmentMovieDetail;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.MovieMaskImage;
import com.brivezo.widget.OnPreventTouchListener;
import com.brivezo.widget.SegmentControl;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHViewAdapter;
import com.brivezo.widget.prh.PRHViewPager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 电影详情页面:headerTab+viewPager
 */
public class ActivityMovieDetail2 extends ActivityBase implements
		View.OnClickListener, AdapterCinemaByMovie2.IAdapterCinemaListener, AdapterMovieDetail2.IAdapterMovieDetailListener, 
		MP3PlayAdapterBase.IAdapterBackendPlayListener, FilterCinemaDialog.IFilterCinemaListener, 
		PublishCommentDialog.IPublishCommentListener, IPullEventListener,
		MapLocationManager.IOnLocationChangedListener {

	//title tab
	private static final String[] tabTitles = new String[] {"快速购票", "影片详情", "大众影评"};
	
	//banner
	ImageView moviePoster;	//电影横幅海报
	/**
	 * Centered portrait poster drawn over the banner. It is hidden once a wide header poster
	 * loads, and loadPosters makes it visible again before each new load.
	 */
	ImageView verticalPoster;	//中间竖直可替换的海报
	
	//constant
	int scrollThreshold;	//header滚动完成的临界值
	
	//data
	Movie movie;
	/**
	 * Stays null until loadTrailer succeeds and goes back to null when it fails. loadData only
	 * requests it while it is null, and the trailer click checks ModelHelper.playEnable before
	 * playing it.
	 */
	MovieTrailer trailer;
	/**
	 * Both lists are fresh copies made in applyCinemaResult, or null when the result failed or
	 * held no cinemas.
	 */
	private List<Cinema> cinemas, favorCinemas;	//可排期影院以及收藏影院集合
	/**
	 * Built from cinemas by CinemaHelper.groupCinemaByDistrict. Its keys become the choices in the
	 * filter dialog, and createDistrictCinemas reads it for the selected district.
	 */
	private Map<District, List<Cinema>> cinemasByDistrict;	//根据区域分组的所有影院
	/**
	 * Measured once in onWindowFocusChanged. It stays at its measured value, because it is only
	 * measured again while it is zero or less.
	 */
	private int headerHeight;
	private int tabsHeight;
	/**
	 * Takes its value from the same tab control height as tabsHeight.
	 */
	private int stickyTabsHeight;
	/**
	 * Screen width by Rules.Helper's header height. It sets the banner's layout height and the
	 * request size of the header poster, so it must exist before initViews runs.
	 */
	private ImageSize posterSize;	//banner图实际尺寸
	/**
	 * Copy of the last value passed to updateWantSeeState. A click on the want-see layout checks
	 * it so that an already wanted movie is not added again.
	 */
	private boolean wantSee;	//是否已加入想看
	/**
	 * Starts at 0, the same index setupTabs selects, so selectTab(0) does nothing until another
	 * tab has been chosen.
	 */
	private int currentTab;
	/**
	 * Null means the recommended list. onFilterByDistance clears it and onFilterByDistrict sets
	 * it, and each then rebuilds the list.
	 */
	private District selectedDistrict;	//当前选中的置顶区域，相当于过滤器规则
	
	//status
	private BackendAudioReceiver audioReceiver;
	/**
	 * Created and registered in onLocate's path and released in onPause. The null check keeps it
	 * from being registered twice.
	 */
	private LocationReceiver locationReceiver;
	
	//view & view holder
	private RelativeLayout rootLayout;
	TitleLayout titleLayout;
	/**
	 * Oval back button shown while the header is expanded. The title bar's own back button takes
	 * over once the header scrolls below the threshold.
	 */
	ImageButton backButton;	//背景大圆角按钮
	ImageButton shareButton;	//分享按钮
	MovieMaskImage maskImage;
	private View headerView;
	private PRHViewPager pager;
	
	/**
	 * Floating group header with the district filter bar. hideGroupHeader hides it on the info and
	 * comment tabs, and the scroll listener hides it while the header is expanded.
	 */
	View groupHeader;
	private View groupMark;
	private TextView groupName;
	private LinearLayout filterLayout;	//全部区域过滤器
	
	private LinearLayout trailerLayout;
	LinearLayout wantSeeLayout;
	private CheckBox wantSeeCheck;
	private TextView wantSeeText;
	LinearLayout gradeLayout;
	CheckBox gradeCheck;
	TextView gradeText;
	
	TextView gradeCountText;
	TextView wantSeeCountText;
	private StarView scoreStars;	//电影评分
	private TextView scoreText;
	
	SegmentControl tabControl;
	
	/**
	 * Supplies the three tab fragments to the pager. It is built in onCreate after initViews has
	 * assigned the pager.
	 */
	AdapterDetail detailAdapter;
	/**
	 * Backs the full-screen maskImage viewer. loadPhotos fills it, and onClickPhoto opens it at
	 * the tapped position.
	 */
	AdapterMaskPhotoGallery photoAdapter;
	
	//dialog
	private FilterCinemaDialog filterDialog;
	/**
	 * The grade and comment dialogs are each created on the first click that needs them and then
	 * reused.
	 */
	private PublishCommentDialog gradeDialog;
	private PublishCommentDialog commentDialog;
	/**
	 * Built on the first share click with the movie as it was then. Later detail reloads do not
	 * rebuild it.
	 */
	private ShareDialog<?> shareDialog;
	
	//service
	private IBackendAudioService audioService;
	/**
	 * Records whether the audio service is bound, so unbindPlayService only unbinds a live
	 * binding.
	 */
	private InternalServiceConnection serviceConnection = new InternalServiceConnection();
	
	//event receiver & listener
	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		
		// Lets the filter bar open the same district dialog as the filter callback.
		@Override
		public void onClick(View v) {
			onFilterCinema();
		}
	};
	/**
	 * Handles the location broadcast in the same way as a direct GPS callback.
	 */
	private LocationReceiver.IOnReceivedLocationListener locationListener = new LocationReceiver.IOnReceivedLocationListener() {
		
		@Override
		public void onReceivedLocation() {
			onLocationReceived();
		}
	};
	
	private Handler handler = new Handler();
	
	/**
	 * Runs after the grade dialog posts successfully. It shows the new total and marks the grade
	 * action as done.
	 */
	private PublishCommentDialog.IMovieGradeListener gradeListener = new PublishCommentDialog.IMovieGradeListener() {
		
		@Override
		public void onGraded(Comment comment, int commentCount) {
			// 点评成功
			UMeng.event(mContext, "grade_success_in_movie");
			gradeCountText.setText(commentCount + "人评分");
			// Keeps the number as a view tag under id first, the same place loadCollectCount
			// writes it, so later code can read the count without parsing the text.
			gradeCountText.setTag(com.brivezo.lib.lv.R.id.first, commentCount);
			gradeCheck.setChecked(true);
			gradeText.setTextColor(color(R.color.app_orange));
		}
	};
	
	/**
	 * Only a successful load changes the portrait poster. Start and failure leave the view as it
	 * is.
	 */
	private ImageLoadingListener posterLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadStarted(Drawable placeholder) {
		}

		@Override
		public void onLoadFailed(Drawable error) {
		
		}

		@Override
		public void onLoadCompleted(Uri imageUri,
				Bitmap loadedImage) {
			// Bitmaps that BitmapUtil.isEnable rejects are dropped, so a bad bitmap never replaces
			// what is already shown.
			if (BitmapUtil.isEnable(loadedImage)) {
				verticalPoster.setImageBitmap(loadedImage);
			}
		}
	};
	
	/**
	 * Shows the default banner while the header poster loads and whenever it fails or yields an
	 * unusable bitmap.
	 */
	private ImageLoadingListener headerLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadStarted(Drawable placeholder) {
			moviePoster.setImageResource(R.drawable.header_poster_movie_default);
		}

		@Override
		public void onLoadFailed(Drawable error) {
			moviePoster.setImageResource(R.drawable.header_poster_movie_default);
		}

		@Override
		public void onLoadCompleted(Uri imageUri,
				Bitmap bitmap) {
			if (BitmapUtil.isEnable(bitmap)) {
				moviePoster.setImageBitmap(bitmap);
				// A usable wide poster replaces the centered portrait poster, so only one of the
				// two shows.
				verticalPoster.setVisibility(View.GONE);
			} else {
				moviePoster.setImageResource(R.drawable.header_poster_movie_default);
			}
		}
	};
	
	/*------------------------------------------------------ Method ------------------------------------------------------*/
	
	private void loadData() {
		// The movie from the intent is drawn first so the header has content at once. reloadDetail
		// then replaces it with the server copy and clears the title progress that showLoading
		// started.
		updateMovieInfo();	//立刻更新影片基本信息
		showLoading();	//加载过程显示提示
		reloadDetail();	//加载影片详情
		
		// These four queries do not depend on each other. Each writes only its own widgets, so
		// they can answer in any order.
		loadLookForwardStatus();	//加载影片是否已添加“想看”状态
		loadWatchedStatus();	//加载影片是否已点评过
		
		loadLookForwardCount();	//加载想看人数
		loadCollectCount();	//加载点评人数
		
		// The trailer is fetched at most once per successful load, even though onResume runs
		// loadData every time.
		if (trailer == null) {
			loadTrailer();	//加载影片预告片
		}
	}
	
	//加载点评数量
	private void loadCollectCount() {
		// A failure shows "0人评分" and stores 0 in the tag, so the tag always holds an Integer once
		// this query answers.
		Kota.CollectQuery.queryMovieCollectCount(mContext, movie.getMovieId(),
				new SimpleRespondListener<Integer>() {
					@Override
					public void onFailure(int status, String msg, HttpResult result) {
						gradeCountText.setText("0人评分");
						gradeCountText.setTag(com.brivezo.lib.lv.R.id.first, 0);
					}
					
					@Override
					public void onSuccess(Integer value) {
						gradeCountText.setText(value + "人评分");
						gradeCountText.setTag(com.brivezo.lib.lv.R.id.first, value);
					}
					
				});
	}

	//加载影片点评(观看)状态
	private void loadWatchedStatus() {
		// Only success is handled here. It passes the Boolean to updateGradeState, which treats
		// null as not graded.
		Kota.CollectQuery.queryMovieWatchedStatus(mContext, UserManager.getUid(), movie.getMovieId(), 
				new SimpleRespondListener<Boolean>() {
			
			@Override
			public void onSuccess(Boolean value) {
				updateGradeState(value);
			}
		});
		
	}

	//加载想看数量
	private void loadLookForwardCount() {
		// Same pattern as loadCollectCount. The count goes into both the text and the tag under id
		// first, and failure writes 0.
		Kota.CollectQuery.queryLookForwardCount(mContext, movie.getMovieId(), new SimpleRespondListener<Integer>() {

			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				wantSeeCountText.setTag(com.brivezo.lib.lv.R.id.first, 0);
				wantSeeCountText.setText("0人想看");
			}
			
			@Override
			public void onSuccess(Integer value) {
				wantSeeCountText.setTag(com.brivezo.lib.lv.R.id.first, value);
				wantSeeCountText.setText(value + "人想看");
			}
		});
	}
	
	
	/**
	 * A successful answer sets both the checkbox and the wantSee flag through updateWantSeeState.
	 */
	private void loadLookForwardStatus() {
		Kota.CollectQuery.queryLookForwardStatus(mContext, movie.getMovieId(), 
				new SimpleRespondListener<Boolean>() {
		
			@Override
			public void onSuccess(Boolean value) {
				updateWantSeeState(value);
			}
		});
	}
	
	//添加想看
	private void addLookForwardMovie() {
		// The click handler disables wantSeeLayout and shows progress before calling this. Both
		// callbacks dismiss the progress and enable the layout again, so neither path leaves the
		// action locked.
		Kota.CollectQuery.addLookForwardMovie(mContext, movie.getMovieId(), new SimpleRespondListener<Void>() {
			
			@Override
			public void onSuccess(Void value) {
				Progress.dismissProgress();
				updateWantSeeState(true);
				wantSeeLayout.setEnabled(true);
				
				// The want-see count query stores an Integer tag, either the count or 0. If this
				// success arrives before that query answers, the tag is still unset and 0 is used.
				Integer lastWantSeeTag = (Integer)wantSeeCountText.getTag(com.brivezo.lib.lv.R.id.first);
				// For example, a stored tag of 12 becomes 13 and the text "13人想看". A null tag
				// counts as 0, so the text reads "1人想看".
				int lastWantSeeCount = lastWantSeeTag == null ? 0 : lastWantSeeTag;
				wantSeeCountText.setTag(com.brivezo.lib.lv.R.id.first, lastWantSeeCount + 1);
				wantSeeCountText.setText((lastWantSeeCount + 1) + "人想看");
				
				showOrganizeDialog();	//弹框提醒
			}
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				Progress.dismissProgress();
				toastShort(msg);
				// A failure with status 1 still marks the movie as wanted. Every other failure
				// only shows the message.
				if (status == 1) {
					updateWantSeeState(true);
				} 
				wantSeeLayout.setEnabled(true);
			}
		});
	}

	//显示弹框提醒：是否发起约电影
	final void showOrganizeDialog() {
		// The positive button opens the date-movie organizer for this movie. The "完成" button has
		// no listener attached.
		MovieDialog.showDialog(mContext, "操作成功，是否发起约电影？", "发起约电影", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCtrl.gotoDatemovieOrganize(mContext, movie);
			}
		}, "完成", null);
	}

	/**
	 * Re-runs the selection handler for the segment control's current index without moving the
	 * pager or logging a switch. onResume calls it.
	 */
	private void updateSelectedTab() {
		int index = tabControl.getSelectedIndex();
		if (index == 0) {
			onBuyTabSelected();
		} else if (index == 1) {
			onInfoTabSelected();
		} else if (index == 2) {
			onCommentTabSelected();
		}
	}
	
	private boolean isBuyTabSelected() {
		return tabControl.getSelectedIndex() == 0;
	}
	
	final boolean isInfoTabSelected() {
		return tabControl.getSelectedIndex() == 1;
	}
	
	private boolean isCommentTabSelected() {
		return tabControl.getSelectedIndex() == 2;
	}
	
	//显示分享弹框
	private void showShareDialog() {
		// Reuses the first dialog, so the share content is not rebuilt after the movie details are
		// refreshed.
		if (shareDialog == null) {
			shareDialog = ShareDialogUtil.createShareMovie(mContext, movie);
		}
		shareDialog.show();
	}
	
	//加载热门影评
	private void loadComments() {
		Request.CommentQuery.kocomment(mContext, movie.getMovieId(), 
				new SimpleRespondListener<List<Comment>>() {
		
			@Override
			public void onSuccess(List<Comment> value) {
				if (!CollectionUtil.isEmpty(value)) {
					// Only the first element of a non-empty list is taken. An empty or null list
					// is ignored.
					Comment mostPopularComment = value.get(0);	//热门评论显示一个
					
				}
			}
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {

			}
		});
	}
	
	//加载影片评分对比内容
	private void loadPoints() {
		Request.MovieQuery.points(mContext, movie.getMovieId(), 
				new SimpleRespondListener<List<MoviePoint>>() {
		
			@Override
			public void onSuccess(List<MoviePoint> value) {
			}
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				
			}
		});
	}
	
	//加载影片详情
	private void loadDetail() {
		// Unlike reloadDetail, this neither touches the loading indicator nor handles failure. It
		// only replaces the movie and redraws.
		Request.MovieQuery.detail(mContext, movie.getMovieId(), new SimpleRespondListener<Movie>() {
			
			@Override
			public void onSuccess(Movie value) {
				movie = value;
				updateMovieInfo();	//更新影片信息
			}
			
		});
	}

	//重新加载影片详情
	private void reloadDetail() {
		Request.MovieQuery.detail(mContext, movie.getMovieId(), new SimpleRespondListener<Movie>() {
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				// The title progress is dismissed on failure too, so the indicator from
				// showLoading never stays on screen.
				hideLoading();
				if (isInfoTabSelected()) {
					
				}
			}
			
			@Override
			public void onSuccess(final Movie newMovie) {
				hideLoading();
				// Replaces the movie field, so every later request and the fragments built
				// afterwards use the server copy.
				movie = newMovie;
				updateMovieInfo();
				
				if (isInfoTabSelected()) {
					
				}
			}
		});
	}
	
	//加载城市中上映电影的影院
	private void loadCinemasInCity() {
		// Asks for the cinemas showing this movie in AreaManager's selected city. Failure goes
		// through the same path as an empty result.
		Request.CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(), movie.getMovieId(), 
				new SimpleRespondListener<CinemaResult>() {

			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				applyCinemaResult(null);
			}
			
			@Override
			public void onSuccess(final CinemaResult result) {
				applyCinemaResult(result);
			}
		});
	}

	//更新影片信息
	final void updateMovieInfo() {
		// Also renames the full-screen viewer's title, so both headers show the current movie
		// name.
		titleLayout.setTitle(movie.getMovieName());	//更新标题栏
		maskImage.setTitle(movie.getMovieName());	//更新查看大图界面的标题栏
		scoreStars.setScore(movie.getScore());	//更新评分
		String score = movie.getScore() + "";
		SpannableStringBuilder scoreBuilder = new SpannableStringBuilder();
		scoreBuilder.append(score);
		scoreBuilder.append("分");
		// For a score of 8.5 the text is "8.5分". redSize is 3, so the span covers index 3 up to 4,
		// which is just "分", drawn at 0.8 of normal size.
		int redSize = score.length();
		scoreBuilder.setSpan(new RelativeSizeSpan(0.8F), redSize, redSize + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(scoreBuilder);
		
		loadPosters();
	}

	//加载海报
	private void loadPosters() {
		// The header poster is only requested when the movie has a non-empty header URL. The
		// portrait poster is always requested and made visible first.
		boolean hasHeader = !TextUtils.isEmpty(movie.getHeaderPoster());
		verticalPoster.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().loadImage(mContext, ModelHelper.getMoviePoster(movie), 
				ImageSizeHelper.createMoviePosterVerticalSize(mContext), posterLoadingListener);
		if (hasHeader) {
			ImageLoader.getInstance().loadImage(mContext, movie.getHeaderPoster(), posterSize, headerLoadingListener);
		}
	}

	//加载主创人员
	private void loadMembers() {
		Request.MovieQuery.members(mContext, movie.getMovieId(), new SimpleRespondListener<List<MovieMember>>() {
			
			@Override
			public void onSuccess(List<MovieMember> value) {
				applyMembers(value);
			}
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				applyMembers(null);
			}
			
			private void applyMembers(List<MovieMember> members) {
			}
		});
	}
	
	//显示加载中view
	private void showLoading() {
		titleLayout.showLoadingProgress();
	}
	
	//隐藏加载中view
	private void hideLoading() {
		titleLayout.dismissLoadingProgress();
	}

	//选中某一标签
	private void selectTab(int position) {
		// Choosing the tab that is already current does nothing, which also keeps the analytics
		// event from firing twice.
		if (currentTab != position) {
			currentTab = position;
			pager.setCurrentItem(position);
			if (position == 0) {	//快速购票
				showBuyTab();
				onBuyTabSelected();
			} else if (position == 1) {	//影片详情
				showInfoTab();
				onInfoTabSelected();
			} else if (position == 2) {	//大众影评
				showCommentTab();
				onCommentTabSelected();
			}
			trackTabSwitch(position);	//统计切换标签
		}
	}
	
	//添加点评用户填充
	private void fillCommentUser(Comment comment) {
		// A null comment is skipped. Otherwise the current user's id, avatar and nickname are
		// written into it.
		if (comment != null) {
			comment.setUserId(UserManager.getUid());
			comment.setUserAvatar(UserManager.getHeadimg());
			comment.setUserName(UserManager.getUserDetailNickname());
		}
	}

	//应用加载到的影院
	private void applyCinemaResult(final CinemaResult result) {
		// A null or empty result clears all three cinema fields before refreshing, so stale
		// cinemas from an earlier load are not kept.
		if (result == null || CollectionUtil.isEmpty(result.getCinemas())) {
			cinemas = null;
			favorCinemas = null;
			cinemasByDistrict = null;
			refreshCinemaList(null, null);
		} else {
			List<Cinema> cinemaList = result.getCinemas();
			//过滤非排期影院
			List<Cinema> planableCinemas = CinemaHelper.filterPlanableCinema(mContext, cinemaList);
			List<Cinema> favorList = CinemaHelper.combinFavorCinemas(result);	//收藏影院

			// Copies into new lists, so later filtering does not change the lists held by the
			// result.
			cinemas = new ArrayList<Cinema>(planableCinemas);
			favorCinemas = new ArrayList<Cinema>(favorList);
			cinemasByDistrict = CinemaHelper.groupCinemaByDistrict(cinemas);
			refreshCinemaList(cinemas, favorCinemas);
		}
	}
	
	//更新影片已点评状态
	private void updateGradeState(Boolean grade) {
		// A null answer is treated the same as false.
		if (grade != null && grade) {
			gradeCheck.setChecked(grade);
			gradeText.setTextColor(color(R.color.app_orange));
		} else {
			gradeCheck.setChecked(false);
			gradeText.setTextColor(color(com.brivezo.lib.lv.R.color.white));
		}
	}
	
	//刷新影院列表
	private void refreshCinemaList(final List<Cinema> cinemas, final List<Cinema> favorCinemas) {
		// Distances are computed on every refresh, even when the booking tab is not showing.
		CinemaHelper.calculateCinemaDistance(mContext, cinemas);
		
		// The list is only built while the booking tab is selected. Favorites come first, then
		// either the recommended cinemas or the selected district's cinemas.
		if (isBuyTabSelected()) {	//在购票标签时才刷新
			List<CinemaData> data = new ArrayList<CinemaData>();
			CollectionUtil.addAll(data, CinemaHelper.createFavorCinemas(mContext, favorCinemas));	//收藏影院
			
			if (selectedDistrict == null) {	//为空时，显示推荐影院
				CollectionUtil.addAll(data, 
						CinemaHelper.createRecommendCinemas(mContext, computeRecommendCinemas(cinemas, favorCinemas)));
			} else {	//不为空时，显示区域影院
				CollectionUtil.addAll(data, 
						CinemaHelper.createDistrictCinemas(mContext, selectedDistrict, cinemasByDistrict));
			}
			
			if (!CollectionUtil.isEmpty(data)) {
				// A CinemaData built with 4 is added at the end, and only when the list already
				// has entries.
				data.add(new CinemaData(4));
			}
		}
		// Progress is dismissed on every refresh, which also closes any dialog shown before the
		// cinema load.
		Progress.dismissProgress();
	}
	
	private void applyFilterState(boolean show) {
	}

	//计算推荐电影院
	private List<Cinema> computeRecommendCinemas(List<Cinema> cinemas, List<Cinema> favorCinemas) {
		List<Cinema> recommendCinemas = new ArrayList<Cinema>();
		// A null list on either side gives an empty list, even when the other list has cinemas.
		if (cinemas == null || favorCinemas == null) {	//参数为空直接返回空推荐影院集合
			return recommendCinemas;
		} else {
			if (!CollectionUtil.isEmpty(cinemas)) {
				recommendCinemas = new ArrayList<Cinema>(cinemas);
			}
			
			// Removes every favorite from the copy, so a cinema is not listed twice. For example,
			// cinemas [A, B, C] with favorites [B] give [A, C]. Matching depends on Cinema.equals.
			int size = CollectionUtil.size(favorCinemas);
			for (int i = 0; i < size; i++) {
				Cinema cinema = favorCinemas.get(i);
				if (recommendCinemas.contains(cinema)) {
					recommendCinemas.remove(cinema);
				}
			}
		}
		return recommendCinemas;
	}
	
	//标签切换时统计事件
	private void trackTabSwitch(int position) {
		// The general switch event fires for every switch, and one per-tab event follows it for
		// positions 0 to 2.
		UMeng.event(mContext, "switch_movie_detail_tab");
		if (position == 0) {	//快速购票
			UMeng.event(mContext, "switch_movie_buy_tab");
		}else if (position == 1) {	//影片详情
			UMeng.event(mContext, "switch_movie_info_tab");
		} else if (position == 2) {	//大众影评
			UMeng.event(mContext, "switch_movie_comment_tab");
		}
	}
	
	//显示删除评论弹框
	private void confirmDeleteComment(final Comment comment) {
		MovieDialog.showDialog(mContext, "确定要删除该条评论吗？", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteComment(comment);
			}
		}, "取消", null);
	}
	
	//更新想看该影片状态
	private void updateWantSeeState(Boolean wantSee) {
		// The field and the widgets both treat null as not wanted.
		this.wantSee = wantSee != null && wantSee;
		if (wantSee != null && wantSee) {
			wantSeeCheck.setChecked(true);
			wantSeeText.setTextColor(color(R.color.app_orange));
		} else {
			wantSeeCheck.setChecked(false);
			wantSeeText.setTextColor(color(com.brivezo.lib.lv.R.color.white));
		}
	}

	/**
	 * 填充view所占内容
	 */
	private void initViews() {
		//find view
		rootLayout = (RelativeLayout) findViewById(com.brivezo.lib.lv.R.id.lay_root);
		// The progress bar is enabled here so that showLoading and hideLoading have a title
		// indicator to toggle.
		titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
		titleLayout.enableTitleProgressBar();
		titleLayout.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		titleLayout.setBackgroundResource(R.drawable.header_poster_shadow_top);
		titleLayout.setTitleColor(color(com.brivezo.lib.lv.R.color.white));
		titleLayout.setBackViewColor(color(R.color.app_blue));
		titleLayout.setButtonBackground(R.drawable.selector_bg_title_button);
		// The default back button starts hidden, and the oval button stands in for it. The header
		// scroll listener swaps the two.
		titleLayout.hideBackButton();
		backButton = (ImageButton) findViewById(R.id.ibtn_back_oval);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		shareButton = (ImageButton) findViewById(R.id.ibtn_share);
		shareButton.setOnClickListener(this);
		shareButton.setImageResource(R.drawable.ic_share_white);
		shareButton.setVisibility(View.VISIBLE);
		
		initFilterHeader();	//初始化工具条：筛选、全城等
		// createHeaderView must run before addHeaders because it assigns moviePoster, which is
		// passed in here. createTabsView assigns tabControl, which setupTabs uses next.
		View headView = createHeaderView();	//创建header对应view
		pager = (PRHViewPager) findViewById(R.id.prh_pager);
		// The header height is the poster height plus 61dp for the action row below it.
		pager.addHeaders(posterSize.height + dp2px(61), scrollThreshold, 
				moviePoster, new View[]{headView, createTabsView()});
		//初始化查看大图的imageview
		maskImage = new MovieMaskImage(mContext);
		// The full-screen viewer covers the root layout and starts hidden. onClickPhoto shows it,
		// and the back key hides it again.
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		maskImage.enableSave();
		maskImage.setBackgroundResource(R.color.black);
		photoAdapter = new AdapterMaskPhotoGallery();
		maskImage.setImageAdapter(photoAdapter);
		rootLayout.addView(maskImage);
	}

	final void deleteComment(final Comment comment) {
		
	}

	//初始化：过滤器条：筛选、全城等
	private void initFilterHeader() {
		groupHeader = View.inflate(mContext, R.layout.adapter_cinema_group, null);	//悬浮头部
		groupHeader.setOnTouchListener(new OnPreventTouchListener());	//防止误触滑动点穿
		groupMark = groupHeader.findViewById(R.id.view_group_mark);
		groupName = (TextView) groupHeader.findViewById(R.id.tv_group_name);
		filterLayout = (LinearLayout) groupHeader.findViewById(R.id.lay_filter);
	}


	final void hideGroupHeader() {
		// On the booking tab this leaves the header's visibility unchanged. On the other tabs it
		// hides it.
		if (!isBuyTabSelected()) {
			groupHeader.setVisibility(View.GONE);
		}
	}
	
	//初始化tabs
	private void setupTabs() {
		// Starts on the booking tab. onCreate sets the same titles again after the adapter is
		// attached.
		tabControl.setTabs(tabTitles);
		tabControl.setSelectedIndex(0);
		showBuyTab();	//显示购票信息
	}

	//显示购票界面
	private void showBuyTab() {
		applyFilterState(false);
		hideGroupHeader();
	}
	
	//显示详情界面
	private void showInfoTab() {
		applyFilterState(false);
		hideGroupHeader();
	}
	
	//显示评论界面
	private void showCommentTab() {
		applyFilterState(true);
		hideGroupHeader();
	}

	//创建headerview：海报、预告片、想看、评分等
	private View createHeaderView() {
		headerView = ViewUtil.inflate(mContext, R.layout.header_movie_detail);
		moviePoster = (ImageView) headerView.findViewById(R.id.iv_movie_poster);
		verticalPoster = (ImageView) headerView.findViewById(R.id.iv_vertical_poster);
		//根据宽高比缩放image
		int height = posterSize.height;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		moviePoster.setLayoutParams(params);
		int posterHeight = dimen2px(R.dimen.movie_header_poster_vertical_height);
		// The portrait poster is capped to the banner height minus two title bar heights and 16dp.
		// With a 600px banner, a 48px title bar and 16px, the cap is 488px.
		int maxHeight = height - dimen2px(R.dimen.title_bar_height) * 2 - dimen2px(R.dimen.dp16);	//可用最大高度
		if (maxHeight <= posterHeight) {
			posterHeight = maxHeight;
		}
		// Keeps the 140:196 portrait ratio with integer division. A height of 488 gives a width of
		// 68320 / 196, which is 348.
		int posterWidth = posterHeight * 140 / 196;
		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(posterWidth, posterHeight);
		posterParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		verticalPoster.setLayoutParams(posterParams);
		
		trailerLayout = (LinearLayout) headerView.findViewById(R.id.lay_trailer);
		trailerLayout.setOnClickListener(this);
		wantSeeLayout = (LinearLayout) headerView.findViewById(R.id.lay_want_see);
		wantSeeLayout.setOnClickListener(this);
		wantSeeCheck = (CheckBox) headerView.findViewById(R.id.chk_want_see);
		wantSeeText = (TextView) headerView.findViewById(R.id.tv_want_see);
		gradeLayout = (LinearLayout) headerView.findViewById(R.id.lay_grade);
		gradeLayout.setOnClickListener(this);
		gradeCheck = (CheckBox) headerView.findViewById(R.id.chk_grade);
		gradeText = (TextView) headerView.findViewById(R.id.tv_grade);
		scoreStars = (StarView) headerView.findViewById(R.id.score_movie);
		scoreText = (TextView) headerView.findViewById(R.id.tv_movie_score);
		gradeCountText = (TextView) headerView.findViewById(R.id.tv_grade_count);
		wantSeeCountText = (TextView) headerView.findViewById(R.id.tv_want_see_count);
		
		return headerView;
	}
	
	//创建tab
	private View createTabsView() {
		// A tap on a segment goes through selectTab, which moves the pager and records the switch.
		View tabsView = ViewUtil.inflate(mContext, R.layout.header_movie_detail_tabs);
		tabControl = (SegmentControl) tabsView.findViewById(R.id.tab_indicator);
		tabControl.setOnSegmentControlListener(new SegmentControl.ISegmentControlListener() {
			
			@Override
			public void onSegmentControlChecked(int position) {
				selectTab(position);
			}
		});
		return tabsView;
	}

	//选择购票标签
	private void onBuyTabSelected() {
	}
	
	//选择影片详情数据标签
	private void onInfoTabSelected() {
	}
	
	//加载歌曲
	private void loadSongs() {
		Request.MovieQuery.songs(mContext, movie.getMovieId(), new SimpleRespondListener<List<MovieSong>>() {
			
			@Override
			public void onSuccess(List<MovieSong> value) {
				
				// This callback runs only on success. A failure skips it.
				onSongsLoaded();
			}
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {

			}
		});
	}
	
	//歌曲加载完毕
	final void onSongsLoaded() {
	}

	//加载影片详情摘要
	private void loadSummary() {
		Request.MovieQuery.summary(mContext, movie.getMovieId(), new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
			@Override
			public void onFinish(HttpResult result) {
				// Only status 0 is parsed. A null parse result is skipped.
				if(result.getStatus() == 0) {
					MovieSummary summary = ParseUtil.parseObject(result.getData(), MovieSummary.class);
					if(summary != null) {
						
					}
				}
			}
		});
	}
	
	//加载照片
	private void loadPhotos() {
		Request.MovieQuery.photos(mContext, movie.getMovieId(), new SimpleRespondListener<List<PhotoGallery>>() {
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				applyPhotos(null);
			}
			
			@Override
			public void onSuccess(List<PhotoGallery> value) {
				applyPhotos(value);
			}
			
			private void applyPhotos(List<PhotoGallery> photos) {
				// Failure passes null, so the viewer is left with no photos.
				photoAdapter.setData(photos);
			}
		});
	}

	//选择评价标签
	private void onCommentTabSelected() {
	}

	//下拉刷新
	private void onPullRefresh() {
		onPullDone();
	}
	
	//加载电影预告片
	private void loadTrailer() {
		Request.MovieQuery.trailer(mContext, movie.getMovieId(), new SimpleRespondListener<MovieTrailer>() {
			
			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				trailer = null;
			}
			
			@Override
			public void onSuccess(final MovieTrailer newTrailer) {
				trailer = newTrailer;
			}
		});
	}
	
	private void onPullDone() {
	}
	
	private void unregisterAudioReceiver() {
		// The null check makes repeated calls harmless, and clearing the field stops the receiver
		// from being unregistered twice.
		if(audioReceiver != null){
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
	}
	
	private void unbindPlayService() {
		// The bound flag is only true after onServiceConnected. Errors from unbindService are
		// caught and printed so teardown continues.
		if (serviceConnection.bound) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}

	private void registerLocationReceiver() {
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver(locationListener);
			// Listens for the app's "located" broadcast and handles it through locationListener.
			registerReceiver(locationReceiver, new IntentFilter("com.brivezo.android.action.LOCATED"));
		}
	}
	
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	
	final void onLocationReceived() {
		// The toast only appears after a GPS fix. The cinema list is refreshed either way, so the
		// new distances show.
		if (MapLocationManager.isGPSLocated()) {
			ToastUtil.showLong(mContext, "已获取到当前位置");
		}
		refreshCinemaList(cinemas, favorCinemas);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the viewer after the base class has handled them, because the
		// viewer can start activities of its own.
		super.onActivityResult(requestCode, resultCode, data);
		// 将回调转发至MaskImageView
		maskImage.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onBackButtonPressed() {
		UMeng.event(mContext, "back_from_movie_detail");
		return super.onBackButtonPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_publish_comment:
			// 点评电影
			if (UserManager.checkLogin(mContext)) {
				if (commentDialog == null) {
					commentDialog = PublishCommentDialog.createPublishMovieCommentDialog(mContext, movie);
					commentDialog.setIPublishCommentListener(ActivityMovieDetail2.this);
				}
				commentDialog.show();
			}
			break;
		case R.id.ibtn_share:
			showShareDialog();
			break;
		case R.id.ibtn_back_oval:// 返回
			performBackPressed();
			break;
		case R.id.lay_grade:	//点评
			if (UserManager.checkLogin(mContext)) {
				// 添加统计点击评分
				UMeng.event(mContext, "grade_in_movie");
				if (gradeDialog == null) {
					gradeDialog = PublishCommentDialog.createGradeMovieDialog(mContext, movie);
					gradeDialog.setIMovieGradeListener(gradeListener);
				}
				gradeDialog.show();
			}
			break;
		case R.id.lay_want_see:
			if (UserManager.checkLogin(mContext)) {
				// A movie that is already wanted only gets a toast. Otherwise the layout is
				// disabled until addLookForwardMovie answers, which blocks double submits.
				if (wantSee) {
					toastShort("您已经添加过想看了");
				} else {
					UMeng.event(mContext, "click_want_in_movie");
					wantSeeLayout.setEnabled(false);
					Progress.showProgress(mContext);
					addLookForwardMovie();
				}
			}
			break;
		case R.id.lay_trailer:	//播放预告片
			// Playback needs a trailer that ModelHelper.playEnable accepts, which means
			// loadTrailer must have succeeded first.
			if (ModelHelper.playEnable(trailer)) {
				UMeng.event(mContext, "click_trailer_in_movie");
				ActivityCtrl.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
			} else {
				toastShort(R.string.msg_no_movie_trailer);
			}
			break;

		}
	}
	
	@Override
	public void onClickPhoto(PhotoGallery gallery, int position) {
		// 显示当前点击图片
		maskImage.showImage(position, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail2);
		
		// The banner height comes from Rules.Helper. It is paired with the screen width to size
		// the poster, and it must be set before initViews.
		int height = Rules.Helper.getMovieHeaderImageHeight(mContext);	//获取headerviewpage高度
		posterSize = new ImageSize(screenWidth(), height);
		
		movie = (Movie) getIntent().getParcelableExtra("extra_movie");	//获取影片信息
		
		initViews();	//初始化view，最重要
		detailAdapter = new AdapterDetail(mManager, pager);
		setupTabs();	//初始化标签
		
		// Binding starts here. The connection's bound flag only turns true in onServiceConnected,
		// and onDestroy unbinds it.
		BackendPlayer.bind(mContext, serviceConnection);	//播放服务
		
		pager.setIOnPageSelectedListener(new PRHViewPager.IOnPageSelectedListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A swipe updates the segment control, so the highlighted tab matches the page.
				tabControl.setSelectedIndex(position);
			}
		});
		pager.setIOnHeaderBottomChangeListener(new PRHViewPager.IOnHeaderBottomChangeListener() {
			@Override
			public void onHeaderBottomChange(int value) {
				// At or above the threshold the header is treated as expanded: a transparent
				// shadow bar, white title, oval back button and white share icon. Below it the bar
				// turns white with the standard back button.
				if(value >= scrollThreshold){
					titleLayout.setBackgroundResource(R.drawable.header_poster_shadow_top);
					titleLayout.setTitleColor(color(com.brivezo.lib.lv.R.color.white));
					titleLayout.hideBackButton();
					backButton.setVisibility(View.VISIBLE);
					shareButton.setImageResource(R.drawable.ic_share_white);
					shareButton.setBackgroundResource(R.drawable.selector_pressed_for_transparent);
					groupHeader.setVisibility(View.GONE);
				}else {
					titleLayout.setBackgroundResource(com.brivezo.lib.lv.R.color.white);
					titleLayout.setTitleColor(color(R.color.app_gray_deep));
					titleLayout.showBackButton();
					backButton.setVisibility(View.GONE);
					shareButton.setImageResource(R.drawable.ic_share_blue);
					shareButton.setBackgroundResource(R.drawable.selector_bg_title_button);
					hideGroupHeader();
				}
			}
		});
		pager.setAdapter(detailAdapter);
		tabControl.setTabs(tabTitles);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds after super.onDestroy, guarded by the bound flag.
		unbindPlayService();
	}
	

	@Override
	public void onFilterByDistance() {
		// Clearing the district switches the list back to recommended cinemas.
		selectedDistrict = null;	//按距离排序时，清空已选择的区域
		refreshCinemaList(cinemas, favorCinemas);
	}

	@Override
	public void onFilterByDistrict(District district) {
		selectedDistrict = district;	//应用区域条件
		refreshCinemaList(cinemas, favorCinemas);
	}

	@Override
	public void onFilterCinema() {
		UMeng.event(mContext, "filter_by_district_in_movie");
		
		// The dialog's district list is built only once, from the grouping at the time of the
		// first open. Later cinema reloads do not update it.
		if (filterDialog == null) {
			List<District> searchDistricts = new ArrayList<District>();
			if (cinemasByDistrict != null) {
				for (District district : cinemasByDistrict.keySet()) {
					// Stores each district's cinema count on the District object itself, because
					// the comparator below reads it.
					district.setCinemaCount(CollectionUtil.size(cinemasByDistrict.get(district)));	//设置区域影院数量
					searchDistricts.add(district);
				}
				CollectionUtil.sort(searchDistricts, new Comparator<District>() {

					@Override
					public int compare(District first, District second) {
						int count1 = first.getCinemaCount();
						int count2 = second.getCinemaCount();
						// Sorts in descending order, so counts 3, 10 and 5 come out as 10, 5 and
						// 3. Equal counts compare as 0.
						return count1 < count2 ? 1 : count1 > count2 ? -1 : 0;
					}
				});	//对区域进行排序：数量多的靠前
			}
			
			filterDialog = new FilterCinemaDialog(mContext, searchDistricts);
			filterDialog.setIFilterCinemaListener(this);
		}
		filterDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理MAskImageView子view返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK && maskImage.getVisibility() == View.VISIBLE) {
			maskImage.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLocate() {
		// The receiver is registered before GPS starts so that the located broadcast is not
		// missed. That path and onLocatedGPS both end in onLocationReceived.
		registerLocationReceiver();
		MapLocationManager.getInstance(mContext).startGPSLocate(mContext, this);
	}

	@Override
	public void onLocatedGPS(BDLocation location) {
		onLocationReceived();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both receivers are released in onPause. The location receiver is only registered again
		// through onLocate.
		unregisterLocationReceiver();
		unregisterAudioReceiver();
		VoiceManager.resetToastEnable(mContext);
	}

	@Override
	public void onPerformClickCinema(final Cinema cinema) {
		UMeng.event(mContext, "click_buy_ticket_in_movie");	//影院详情购票
		ActivityCtrl.gotoMoviePlan(mContext, movie, cinema, "from_movie");
	}

	@Override
	public void onPlayServiceStopped() {
		// Unbinds before stopping the service, so this activity no longer holds a binding when the
		// service stops.
		unbindPlayService();	//关闭播放服务时，解绑
		BackendPlayer.stopService(mContext);
	}
	
	@Override
	public void onPlayStateChanged(PlayState state) {
		if(state == PlayState.Playing){
			// The volume check runs only when playback enters the Playing state.
			VoiceManager.checkVolumnSetting(mContext);
		}
	}

	@Override
	public void onPublishedComment(final Comment comment, CommentShare commentShare) {
		// Adds the current user's identity to the published comment.
		fillCommentUser(comment);
	}

	@Override
	public void onPullEvent(PullState state, PullMode direction) {
		// DONE always hides the title progress. It is shown again only when the header side starts
		// refreshing, and pulls in other directions leave it alone.
		if (state == PullState.DONE) {
			hideLoading();
		} else if (state == PullState.REFRESHING && direction == PullMode.Header) {
			showLoading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume re-runs the current tab's handler and reloads the counts, statuses and
		// details, so the header reflects changes made elsewhere.
		updateSelectedTab();
		loadData();
		onSongsLoaded();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			// The heights are read here because views report 0 before layout. A value is only
			// taken while the stored one is still zero or less.
			if (headerHeight <= 0) {
				headerHeight = headerView.getHeight();
			}
			
			if (stickyTabsHeight <= 0) {
				stickyTabsHeight = tabControl.getHeight();
			}

			if (tabsHeight <= 0) {
				tabsHeight = tabControl.getHeight();
			}
		}
	}

	/**
	 * Converts the binder into IBackendAudioService on connect and tracks the bound state that
	 * unbindPlayService checks.
	 */
	class InternalServiceConnection implements ServiceConnection{
		boolean bound;
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The service interface is kept for the activity's use, and bound marks that the
			// binding can be released.
			audioService = IBackendAudioService.Stub.asInterface(binder);
			bound = true;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
		}
	}
	
	class AdapterDetail extends PRHViewAdapter{

		private AdapterDetail(FragmentManager fm, PRHViewPager pager) {
			super(fm, pager);
		}

		@Override
		public int getCount() {
			// Three pages, matching the three entries in tabTitles.
			return 3;
		}

		@Override
		public PRHFragment getFragmentItem(int position) {
			// Each page is created with the current movie under "extra_movie" and its own index
			// under POSITION.
			PRHFragment prhFragment = null;
			switch (position) {
			case 0:
				prhFragment = new FragmentCinemaByMovie();
				break;
			case 1:
				prhFragment = new FragmentMovieDetail();
				break;
			case 2:
				prhFragment = new FragmentMovieComment();
				break;
			default:
				break;
			}
			Bundle args = new Bundle();
			args.putParcelable("extra_movie", movie);
			args.putInt(POSITION, position);
			prhFragment.setArguments(args);
			return prhFragment;
		}
	}
	
}
