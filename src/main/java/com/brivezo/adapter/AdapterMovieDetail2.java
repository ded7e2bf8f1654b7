/*
 * Renders a movie's detail page as one RecyclerView item. Its sections are a short comment, intro,
 * ratings, basic info, dialogue, crew, stills, soundtrack and similar movies, each filled from a
 * field the public setters store. Each setter stores its data and calls notifyDataSetChanged, and
 * onBindViewHolder then runs one bind step per section, showing the section or setting it GONE
 * when its data is null or empty. Rating, crew, still and song rows are inflated into their
 * containers only while a container has no children, while song play icons are refreshed on every
 * bind from the state the base MP3PlayRefreshAdapter reports. Taps go to ActivityCtrl screens, the
 * photo callback listener, or the base class's play method, and a movie must be set before the
 * first bind because several steps read it without a null check.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.PlayState;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieSummary;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.EllipsizeTextView;
import com.brivezo.widget.StarView;
import com.brivezo.improver.view.ProgressBarCircularIndeterminate;
import com.brivezo.widget.prh.MP3PlayRefreshAdapter;
import com.brivezo.widget.prh.PRHRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterMovieDetail2 extends MP3PlayRefreshAdapter<String> implements OnClickListener {
	
	/**
	 * Caps similar posters, shown songs and stills per row, and sizes the holder's per-slot
	 * arrays; bindViewHolder fills exactly three poster slots by fixed ids, so this value and
	 * those lookups must agree.
	 */
	private static final int MAX_ITEMS_PER_ROW = 3;// 每行显示3个项目
	private Movie movie;
	private MovieSummary movieSummary;
	/**
	 * Short comment shown at the top of the page; null hides that section.
	 */
	private Comment kocomment;
	
	/**
	 * Section data stored by the public setters; a null or empty list hides its section.
	 */
	private List<MoviePoint> moviePoints;
	private List<PhotoGallery> moviePhotos;
	private List<MovieMember> movieMembers;
	private List<MovieSong> movieSongs;
	
	/**
	 * Image sizes computed once from the screen in the constructor and passed to loadImage when
	 * pictures are fetched.
	 */
	private final ImageSize songPosterSize;
	private final ImageSize moviePosterSize;
	private final ImageSize avatarSize;
	/**
	 * Pixel height of each similar-movie poster slot, derived in the constructor.
	 */
	private final int similarPosterHeight;

	/**
	 * Receives photo taps; while it is null, photo taps do nothing.
	 */
	private IAdapterMovieDetailListener listener;
	private PRHRecyclerView.IOnHeaderUpdateListener headerUpdateListener;

	public AdapterMovieDetail2(Context context, PRHRecyclerView.IOnHeaderUpdateListener listener) {
		super(context);
		this.headerUpdateListener = listener;

		songPosterSize = ImageSizeHelper.createSongPosterSize(context);
		moviePosterSize = ImageSizeHelper.createMoviePosterVerticalFitSize(context, MAX_ITEMS_PER_ROW);
		avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
		
		// Three posters share the screen width minus dp48 of margins, at a 140:196 width-to-height
		// ratio. Example: a 1080 px screen with dp48 at 144 px gives (1080-144)/3 = 312 px wide
		// and 312*196/140 = 436 px tall, integer division dropping the .8.
		int screenWidth = Configurators.getScreenWidth(context);
		int width = (screenWidth-dimen2px(R.dimen.dp48))/MAX_ITEMS_PER_ROW;
		similarPosterHeight = width*196/140;
	}
	
	/**
	 * viewType is not read because the adapter has a single item; the whole detail layout is
	 * inflated and its views cached.
	 */
	@Override
	public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
		View contentView = ViewUtil.inflate(mContext, R.layout.adapter_movie_detail);
		return bindViewHolder(contentView);
	}
	
	/**
	 * Looks up every section view once and wires the "more" buttons to this adapter's onClick, so
	 * the bind steps only toggle visibility and set content.
	 */
	private ViewHolder bindViewHolder(View view) {
		ViewHolder holder = new ViewHolder(view);
		// 评论
		holder.kocommentLayout = (LinearLayout) view.findViewById(R.id.lay_kocomment);
		holder.kocommentText = (TextView) view.findViewById(R.id.tv_kocomment);
        // 简介
        holder.introLayout = (LinearLayout) view.findViewById(R.id.lay_movie_intro);
        holder.introText = (TextView) view.findViewById(R.id.tv_movie_intro);
        // 评分
        holder.pointLayout = (LinearLayout) view.findViewById(R.id.lay_movie_point);
        holder.pointsContainer = (LinearLayout) view.findViewById(R.id.lay_points);
        // 电影信息
        holder.movieInfoLayout = (LinearLayout) view.findViewById(R.id.lay_movie_info);
        holder.typeLayout = (LinearLayout) view.findViewById(R.id.lay_movie_type);
        holder.typeText = (TextView) view.findViewById(R.id.tv_movie_type);
        holder.lengthLayout = (LinearLayout) view.findViewById(R.id.lay_movie_length);
        holder.lengthText = (TextView) view.findViewById(R.id.tv_movie_length);
        holder.publishTimeLayout = (LinearLayout) view.findViewById(R.id.lay_movie_publish_time);
        holder.publishTimeText = (TextView) view.findViewById(R.id.tv_movie_publish_time);
        // 精髓台词
        holder.dialogueLayout = (LinearLayout) view.findViewById(R.id.lay_movie_dialogue);
        holder.moreDialoguesButton = (Button) view.findViewById(R.id.btn_more_dialogues);
        holder.moreDialoguesButton.setOnClickListener(this);
        holder.dialogueText = (TextView) view.findViewById(R.id.tv_dialogue);
        // 主创团队
        holder.membersLayout = (LinearLayout) view.findViewById(R.id.lay_movie_members);
        holder.moreMembersButton = (Button) view.findViewById(R.id.btn_more_members);
        holder.moreMembersButton.setOnClickListener(this);
        holder.membersContainer = (LinearLayout) view.findViewById(R.id.lay_members);
        // 电影剧照
        holder.photosLayout = (LinearLayout) view.findViewById(R.id.lay_movie_photos);
        holder.morePhotosButton = (Button) view.findViewById(R.id.btn_more_photos);
        holder.morePhotosButton.setOnClickListener(this);
        holder.photosContainer = (LinearLayout) view.findViewById(R.id.lay_photos);
		// 电影OST
		holder.songsLayout = (LinearLayout) view.findViewById(R.id.lay_movie_songs);
		holder.moreSongsButton = (Button) view.findViewById(R.id.btn_more_songs);
        holder.moreSongsButton.setOnClickListener(this);
		holder.songsContainer = (LinearLayout) view.findViewById(R.id.lay_songs);
        // 相似电影
        holder.similarsLayout = (LinearLayout) view.findViewById(R.id.lay_movie_similars);
        holder.moreSimilarsButton = (Button) view.findViewById(R.id.btn_more_similars);
        holder.moreSimilarsButton.setOnClickListener(this);
        
        // One params object is shared by all three posters: zero width with weight 1 splits the
        // row equally, and the height comes from similarPosterHeight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, similarPosterHeight, 1);
        holder.similarPosters[0] = (ImageView) view.findViewById(R.id.iv_movie_similar_0);
        holder.similarPosters[0].setLayoutParams(lp);
        holder.similarPosters[1] = (ImageView) view.findViewById(R.id.iv_movie_similar_1);
        holder.similarPosters[1].setLayoutParams(lp);
        holder.similarPosters[2] = (ImageView) view.findViewById(R.id.iv_movie_similar_2);
        holder.similarPosters[2].setLayoutParams(lp);
        
        return holder;
	}

	/**
	 * The item and section arguments are not read; every section is bound from the adapter's own
	 * fields, in layout order.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, String item, int section) {
		ViewHolder viewHolder = (ViewHolder) holder;
		bindKocomment(viewHolder);
		bindIntro(viewHolder);
		bindPoints(viewHolder);
		bindMovieInfo(viewHolder);
		bindDialogue(viewHolder);
		bindMembers(viewHolder);
		bindPhotos(viewHolder);
		bindSongs(viewHolder);
		// Similar movies show only when a summary exists and reports similars; otherwise the whole
		// section is GONE.
		if(movieSummary != null && !movieSummary.isEmptyMovieSimilar()) {
		    viewHolder.similarsLayout.setVisibility(View.VISIBLE);
		    viewHolder.moreSimilarsButton.setOnClickListener(this);
		    bindSimilars(viewHolder);
		} else {
		    viewHolder.similarsLayout.setVisibility(View.GONE);
		}
	}

    private void bindKocomment(ViewHolder holder) {
		if(kocomment != null) {
			holder.kocommentLayout.setVisibility(View.VISIBLE);
			holder.kocommentText.setText(kocomment.getContent());
		} else {
			holder.kocommentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads movie without a null check. A non-empty intro gets introClickListener, which toggles
	 * the text between three lines and unlimited.
	 */
	private void bindIntro(ViewHolder holder) {
		if(!TextUtils.isEmpty(movie.getIntro())) {
	    	holder.introLayout.setVisibility(View.VISIBLE);
	    	holder.introText.setText(movie.getIntro());
	    	holder.introText.setOnClickListener(introClickListener);
	    } else {
	    	holder.introLayout.setVisibility(View.GONE);
	    }
	}
	
	private void bindPoints(ViewHolder holder) {
		if(!CollectionUtil.isEmpty(moviePoints)) {
	    	holder.pointLayout.setVisibility(View.VISIBLE);
	    	
	    	// Rows are added only to an empty container, so a rebind does not duplicate them; a
	    	// points list set after rows exist keeps the rows already built.
	    	if(holder.pointsContainer.getChildCount()==0) {
		    	// The size is passed along so createPointView can hide the divider under the last
		    	// row.
		    	int size = CollectionUtil.size(moviePoints);
		    	for(int i=0; i < size; i++) {
		    		MoviePoint point = moviePoints.get(i);
		    		View view = createPointView(point, i, size);
		    		holder.pointsContainer.addView(view);
		    	}
	    	}
	    } else {
	    	holder.pointLayout.setVisibility(View.GONE);
	    }
	}

	private void bindMovieInfo(ViewHolder holder) {
		String movieType = movie.getMovieType();
	    String movieLength = movie.getMovieLength();
	    String publishTime = movie.getPublishTime();
	    // The info block hides as a whole only when all three fields are empty; otherwise each
	    // line shows or hides on its own.
	    if(TextUtils.isEmpty(movieType) 
	    		&& TextUtils.isEmpty(movieLength) 
	    		&& TextUtils.isEmpty(publishTime)) {
	    	holder.movieInfoLayout.setVisibility(View.GONE);
	    } else {
	    	holder.movieInfoLayout.setVisibility(View.VISIBLE);

	    	if(!TextUtils.isEmpty(movieType)) {
	    		holder.typeLayout.setVisibility(View.VISIBLE);
	    		holder.typeText.setText(movieType.trim());
	    	} else {
	    		holder.typeLayout.setVisibility(View.GONE);
	    	}
	    	
	    	if(!TextUtils.isEmpty(movieLength)) {
	    		holder.lengthLayout.setVisibility(View.VISIBLE);
		    	// Trims the raw length and appends the minutes suffix, so " 120 " becomes "120分钟".
		    	holder.lengthText.setText(movieLength.trim()+"分钟");
	    	} else {
	    		holder.lengthLayout.setVisibility(View.GONE);
	    	}

	    	// Presence is checked on the publish-time string, but the shown text is formatted from
	    	// getPublishTimeLong with a year-month-day pattern.
	    	if(!TextUtils.isEmpty(publishTime)) {
	    		holder.publishTimeLayout.setVisibility(View.VISIBLE);
	    		holder.publishTimeText.setText(TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日"));
	    	} else {
	    		holder.publishTimeLayout.setVisibility(View.GONE);
	    	}
	    }
	}

	private void bindDialogue(ViewHolder holder) {
		// Needs both a summary and its dialogue; one dialogue line is shown, and the "more" button
		// opens the full list through onClick.
		if(movieSummary != null && movieSummary.getMovieDialogue() != null) {
			holder.dialogueLayout.setVisibility(View.VISIBLE);
			holder.moreDialoguesButton.setOnClickListener(this);
			holder.dialogueText.setText(movieSummary.getMovieDialogue().getDialogue());
		} else {
			holder.dialogueLayout.setVisibility(View.GONE);
		}
	}
	
	private void bindMembers(ViewHolder holder) {
		if(!CollectionUtil.isEmpty(movieMembers)) {
	    	holder.membersLayout.setVisibility(View.VISIBLE);
	    	if(holder.membersContainer.getChildCount()==0) {
	    		int size = CollectionUtil.size(movieMembers);
	    		// At most five members are shown, and the capped size decides which row hides its
	    		// divider. Example: 8 members give 5 rows, with the divider hidden under row index
	    		// 4.
	    		if(size > 5) {
	    			size = 5;
	    		}
		    	for(int i=0; i < size; i++) {
		    		MovieMember member = movieMembers.get(i);
		    		View view = createMemberView(member, i, size);
		    		holder.membersContainer.addView(view);
		    	}
	    	}
		} else {
			holder.membersLayout.setVisibility(View.GONE);
		}
	}
	
	private void bindPhotos(ViewHolder holder) {
		if(!CollectionUtil.isEmpty(moviePhotos)) {
		    holder.photosLayout.setVisibility(View.VISIBLE);
		    if(holder.photosContainer.getChildCount()==0) {
		    	// Up to two rows of three stills. Example: 7 photos are capped at 6, giving
		    	// (6-1)/3+1 = 2 rows; 4 photos give (4-1)/3+1 = 2 rows, where the second row holds
		    	// index 3 and two empty slots.
		    	final int maxRowCount = 2;
		    	int size = CollectionUtil.size(moviePhotos);
		    	if(size > MAX_ITEMS_PER_ROW * maxRowCount) {
		    		size = MAX_ITEMS_PER_ROW * maxRowCount;
		    	}
		    	int rowCount = (size-1)/MAX_ITEMS_PER_ROW+1;
		    	for(int i=0; i < rowCount; i++) {
		    		int position = i * MAX_ITEMS_PER_ROW;
		    		// Indices past the capped size become null, which createPhotoRow renders as
		    		// INVISIBLE slots so the row keeps three equal columns.
		    		PhotoGallery photo1 = position < size ? moviePhotos.get(position) : null;
		    		PhotoGallery photo2 = position+1 < size ? moviePhotos.get(position+1) : null;
		    		PhotoGallery photo3 = position+2 < size ? moviePhotos.get(position+2) : null;
		    		View view = createPhotoRow(photo1, photo2, photo3, position);
		    		holder.photosContainer.addView(view);
		    	}
		    }
		} else {
			holder.photosLayout.setVisibility(View.GONE);
		}
	}
	
	private void bindSongs(ViewHolder holder) {
		if(!CollectionUtil.isEmpty(movieSongs)) {
			holder.songsLayout.setVisibility(View.VISIBLE);
			
			// At most three songs are shown, matching the length of the holder's playStateViews
			// and songProgressBars arrays, which createSongView fills by position.
			int size = CollectionUtil.size(movieSongs);
			size = size > MAX_ITEMS_PER_ROW ? MAX_ITEMS_PER_ROW : size;
			if(holder.songsContainer.getChildCount()==0) {
				for(int i=0; i < size; i++) {
					MovieSong song = movieSongs.get(i);
					holder.songsContainer.addView(createSongView(holder, song, i, size));
				}
			}
			
			// Runs on every bind, even when song rows already exist, so each rebind refreshes
			// icons from getPlayState(i): Playing shows the pause icon, Buffering swaps the icon
			// for a spinner, and Paused or None shows the play icon. Any other state leaves the
			// views as they were.
			for(int i=0; i < size; i++) {
				PlayState state = PlayState.of(getPlayState(i));
				if(state == PlayState.Playing) {
					holder.playStateViews[i].setVisibility(View.VISIBLE);
					holder.songProgressBars[i].setVisibility(View.GONE);
					holder.playStateViews[i].setBackgroundResource(R.drawable.selector_media_pause_blue);
				} else if(state == PlayState.Buffering){
					holder.playStateViews[i].setVisibility(View.GONE);
					holder.songProgressBars[i].setVisibility(View.VISIBLE);
				} else if(state == PlayState.Paused || state == PlayState.None) {
					holder.playStateViews[i].setVisibility(View.VISIBLE);
					holder.songProgressBars[i].setVisibility(View.GONE);
					holder.playStateViews[i].setBackgroundResource(R.drawable.selector_media_play_blue);
				}
			}
			
		} else {
			holder.songsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills three poster slots from the summary. A missing similar movie leaves its slot INVISIBLE
	 * rather than GONE, so the others keep their widths; the movie goes in the plain view tag for
	 * similarClickListener.
	 */
	private void bindSimilars(ViewHolder holder) {
	    for(int i=0; i < MAX_ITEMS_PER_ROW; i++) {
            Movie chilid = movieSummary.getMovieSimilar(i);// 可能为null
            if(chilid != null) {
                holder.similarPosters[i].setVisibility(View.VISIBLE);
                holder.similarPosters[i].setTag(chilid);
                holder.similarPosters[i].setOnClickListener(similarClickListener);
                loadImage(holder.similarPosters[i], chilid.getPathVerticalS(), moviePosterSize.width, moviePosterSize.height);
            } else {
                holder.similarPosters[i].setVisibility(View.INVISIBLE);
            }
	    }
	}
	
	/**
	 * 创建一行剧照的view。
	 * <p>最多同时显示三张剧照。
	 * 
	 * @param startIndex 三张剧照其中之一，一般为第一张，在图片集合中的起始位置
	 */
	private View createPhotoRow(PhotoGallery gallery1, PhotoGallery gallery2, PhotoGallery gallery3, int startIndex) {
		View view = ViewUtil.inflate(mContext, R.layout.adapter_movie_photos);
		ImageView image1 = (ImageView) view.findViewById(R.id.iv1);
		ImageView image2 = (ImageView) view.findViewById(R.id.iv2);
		ImageView image3 = (ImageView) view.findViewById(R.id.iv3);
		
		// Each still takes a third of the screen width after 16dp side padding and two 8dp gaps,
		// at a 180:110 ratio. Example: 1080 px with 48 px padding and 24 px gaps gives
		// (1080-96-48)/3 = 312 wide and 312*110/180 = 190 tall.
		int screenWidth = Configurators.getScreenWidth(mContext);
		int paddingLeft = dimen2px(R.dimen.dp16);
		int divider = dimen2px(R.dimen.dp8);
		int width = (screenWidth-paddingLeft*2-divider*2)/3;
		int height = width*110/180;
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, height, 1);
		image1.setLayoutParams(param);
		image2.setLayoutParams(param);
		image3.setLayoutParams(param);
		if(gallery1 != null) {
			image1.setVisibility(View.VISIBLE);
			loadImage(image1, gallery1.getImageSmall(), width, height);
			// The photo and its index in moviePhotos are stored under two tag keys and read back
			// by photoClickListener; startIndex+1 and +2 keep the index right for the second and
			// third slots.
			image1.setTag(com.brivezo.lib.lv.R.id.first, gallery1); 
			image1.setTag(com.brivezo.lib.lv.R.id.second, startIndex);
			image1.setOnClickListener(photoClickListener);
		} else {
			image1.setVisibility(View.INVISIBLE);
		}
		if(gallery2 != null) {
			image2.setVisibility(View.VISIBLE);
			loadImage(image2, gallery2.getImageSmall(), width, height);
			image2.setTag(com.brivezo.lib.lv.R.id.first, gallery2); 
			image2.setTag(com.brivezo.lib.lv.R.id.second, startIndex+1);
			image2.setOnClickListener(photoClickListener);
		} else {
			image2.setVisibility(View.INVISIBLE);
		}
		if(gallery3 != null) {
			image3.setVisibility(View.VISIBLE);
			loadImage(image3, gallery3.getImageSmall(), width, height);
			image3.setTag(com.brivezo.lib.lv.R.id.first, gallery3); 
			image3.setTag(com.brivezo.lib.lv.R.id.second, startIndex+2);
			image3.setOnClickListener(photoClickListener);
		} else {
			image3.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	/**
	 * Builds one crew row from the member's star; only role 0 gets the director label, and the
	 * last row hides its divider. The member is tagged for memberClickListener.
	 */
	private View createMemberView(MovieMember member, int position, int size) {
		View contentView = ViewUtil.inflate(mContext, R.layout.adapter_movie_member);
		ImageView avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		TextView memberName = (TextView) contentView.findViewById(R.id.tv_member_name);
		TextView memberType = (TextView) contentView.findViewById(R.id.tv_member_type);
		View divider = contentView.findViewById(com.brivezo.lib.lv.R.id.divider);

		loadImage(avatar, member.getStar().getImageSmall(), avatarSize.width, avatarSize.height);
		memberName.setText(member.getStar().getChineseName());
		
		if(member.getRole() == 0) {
			memberType.setVisibility(View.VISIBLE);
			memberType.setText("导演");
		} else {
			memberType.setVisibility(View.GONE);
		}
		
		if(position == size-1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		
		contentView.setTag(com.brivezo.lib.lv.R.id.first, member);
		contentView.setOnClickListener(memberClickListener);
		return contentView;
	}
	
	/**
	 * Besides building the row, stores this row's play-state view and spinner in the holder's
	 * arrays at this position, where bindSongs updates them. The poster is the movie's square
	 * image, or ModelHelper.getMoviePoster when that path is empty.
	 */
	private View createSongView(final ViewHolder holder, MovieSong song, final int position, int size) {
		View view = ViewUtil.inflate(mContext, R.layout.adapter_movie_songs);
		ImageView poster = (ImageView) view.findViewById(R.id.iv_poster);
		holder.playStateViews[position] = view.findViewById(R.id.view_play_state);
		holder.songProgressBars[position] = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress_bar);
		TextView songName = (TextView) view.findViewById(R.id.tv_song_name);
		TextView songType = (TextView) view.findViewById(R.id.tv_song_type);
		TextView singerName = (TextView) view.findViewById(R.id.tv_singer_name);
		View divider = view.findViewById(com.brivezo.lib.lv.R.id.divider);

		final String moviePosterUri = movie.getPathSquare();
		loadImage(poster, TextUtils.isEmpty(moviePosterUri) ? ModelHelper.getMoviePoster(movie) : moviePosterUri, songPosterSize.width, songPosterSize.height);
		songName.setText(song.getSongName().trim());
		if(!TextUtils.isEmpty(song.getSongDesc())) {
			songType.setText(song.getSongDesc().trim());
			songType.setVisibility(View.VISIBLE);
		} else {
			songType.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(song.getSinger())) {
			singerName.setText(song.getSinger().trim());
			singerName.setVisibility(View.VISIBLE);
		} else {
			singerName.setVisibility(View.GONE);
		}
		if(position == size-1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		
		// The play-state view carries the song's position so songClickListener can pass it to
		// play.
		holder.playStateViews[position].setTag(com.brivezo.lib.lv.R.id.first, position);
		holder.playStateViews[position].setOnClickListener(songClickListener);
		return view;
	}
	
	/**
	 * Builds one rating row from the source name, star score and text; the last row hides its
	 * divider.
	 */
	private View createPointView(MoviePoint point, int position, int size) {
		View view = ViewUtil.inflate(mContext, R.layout.adapter_movie_point);
		TextView pointFrom = (TextView) view.findViewById(R.id.tv_point_type);
		StarView pointValue = (StarView) view.findViewById(R.id.score_view);
		TextView pointContent = (TextView) view.findViewById(R.id.tv_point_content);
		View divider = view.findViewById(com.brivezo.lib.lv.R.id.divider);
		
		pointFrom.setText(point.getType().getTypeName());
		pointValue.setScore(point.getScore());
		pointContent.setText(point.getContent());
		if(position == size-1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * The whole page is a single item, so createHolder and onBindViewHolder run for one holder.
	 */
	@Override
	public int getCount() {
		// 每个Section都当作一个Item
		return 1;
	}

	/**
	 * Converts every song in order, not only the three shown, so shown position i matches index i
	 * of the returned list.
	 */
	@Override
	protected ArrayList<Audio> createPlayAudios(int selectedIndex) {
		ArrayList<Audio> audios = new ArrayList<>();
		
		int size = CollectionUtil.size(movieSongs);
		for(int i=0; i < size; i++) {
			MovieSong song = movieSongs.get(i);
			Audio audio = ModelHelper.convertFromMovieSong(movie, song);
			audios.add(audio);
		}
		return audios;
	}
	
	public List<PhotoGallery> getPhotos() {
		return moviePhotos;
	}

	/**
	 * Reads the two tags set in createPhotoRow and forwards the photo and its index to the
	 * listener, if one is set.
	 */
	private OnClickListener photoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PhotoGallery photo = (PhotoGallery) v.getTag(com.brivezo.lib.lv.R.id.first);
			int position = (int) v.getTag(com.brivezo.lib.lv.R.id.second);
			if(listener != null) {
				listener.onClickPhoto(photo, position);
			}
		}
	};
	
	/**
	 * Opens the star detail for the member tagged in createMemberView.
	 */
	private OnClickListener memberClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MovieMember member = (MovieMember) v.getTag(com.brivezo.lib.lv.R.id.first);
			ActivityCtrl.gotoStarDetail(mContext, member);
		}
	};
	
	/**
	 * Shared across clicks to track whether the intro is collapsed (3) or expanded
	 * (Integer.MAX_VALUE); the first click expands it.
	 */
	int maxPointLines = 3;
	private OnClickListener introClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			EllipsizeTextView tv = (EllipsizeTextView) v;
			if(maxPointLines == 3) {
	        	tv.setMaxLineCount(Integer.MAX_VALUE);
	        	maxPointLines = Integer.MAX_VALUE;
	        } else {
	        	tv.setMaxLineCount(3);
	        	maxPointLines = 3;
	        }
		}
	};
	
	/**
	 * Opens the detail page of the movie tagged in bindSimilars.
	 */
	private OnClickListener similarClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Movie child = (Movie) v.getTag();
			ActivityCtrl.gotoMovieDetail(mContext, child, 1);
		}
	};
	
	/**
	 * Handles the "more" buttons by view id. Dialogue, member and similar share gotoMovieContent
	 * with a key string, while photos and songs open their own screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more_photos:
			ActivityCtrl.gotoMovieGallery(mContext, movie);
			break;
		case R.id.btn_more_dialogues:
			ActivityCtrl.gotoMovieContent(mContext, movie, "dialogue");
			break;
		case R.id.btn_more_members:
			ActivityCtrl.gotoMovieContent(mContext, movie, "member");
			break;
		case R.id.btn_more_songs:
			ActivityCtrl.gotoMovieSongs(mContext, movie);
			break;
		case R.id.btn_more_similars:
		    ActivityCtrl.gotoMovieContent(mContext, movie, "similar");
		    break;
		default:
			break;
		}
	}
	
	/**
	 * Passes the position tagged in createSongView to the base adapter's play method.
	 */
	private OnClickListener songClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag(com.brivezo.lib.lv.R.id.first);
			play(position);
		}
	};

	public void setIAdapterMovieDetailListener(IAdapterMovieDetailListener l) {
		listener = l;
	}

	/**
	 * Each setter replaces its field and calls notifyDataSetChanged, so the single item rebinds
	 * with the new data.
	 */
	public void setKocomment(Comment comment) {
		kocomment = comment;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyKocomment() {
		return kocomment == null;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyMovieDetail() {
		return true;
	}
	
	public void setMoviePoints(List<MoviePoint> points) {
		moviePoints = points;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyMoviePoint() {
		return CollectionUtil.isEmpty(moviePoints);
	}
	
	public void setMoviePhotos(List<PhotoGallery> photos) {
		moviePhotos = photos;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyPhoto() {
		return CollectionUtil.isEmpty(moviePhotos);
	}

	public void setMovieMembers(List<MovieMember> members) {
		movieMembers = members;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyMovieMember() {
		return CollectionUtil.isEmpty(movieMembers);
	}

	public void setMovieSongs(List<MovieSong> songs) {
		movieSongs = songs;
		notifyDataSetChanged();
	}
	
	public boolean isEmptyMovieSong() {
		return CollectionUtil.isEmpty(movieSongs);
	}

	/**
	 * Marks the first song whose file equals playUri as Playing; with no match, no state is sent.
	 * A null or empty uri clears the state by sending index -1 with None.
	 */
	public void setPlayUri(String playUri) {
		if(!TextUtils.isEmpty(playUri)) {
			int size = CollectionUtil.size(movieSongs);
			for(int i=0; i < size; i++) {
				MovieSong song = movieSongs.get(i);
				if(song != null && song.getSongFile().equals(playUri)) {
					notifyPlayState(i, PlayState.Playing.value);
					break;
				}
			}
		} else {
			notifyPlayState(-1, PlayState.None.value);
		}
	}
	
	public void setMovieSummary(MovieSummary summary) {
        movieSummary = summary;
        notifyDataSetChanged();
    }

	/**
	 * Callback for photo taps; position is the photo's index in moviePhotos.
	 */
	public interface IAdapterMovieDetailListener {
		/**
		 * 用户点击了电影剧照
		 * @param photo
		 * @param position
		 */
		public void onClickPhoto(PhotoGallery photo, int position);
	}
	
	/**
	 * Caches every section view found in bindViewHolder; the three arrays hold per-slot views for
	 * songs and similar posters.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout kocommentLayout;
		private TextView kocommentText;
        private LinearLayout introLayout;
        private TextView introText;
        private LinearLayout pointLayout;
        private LinearLayout pointsContainer;
        private LinearLayout movieInfoLayout;
        private LinearLayout typeLayout;
    	private TextView typeText;
    	private LinearLayout lengthLayout;
    	private TextView lengthText;
    	private LinearLayout publishTimeLayout;
    	private TextView publishTimeText;
    	private LinearLayout dialogueLayout;
    	private Button moreDialoguesButton;
    	private TextView dialogueText;
    	private LinearLayout membersLayout;
    	private Button moreMembersButton;
        private LinearLayout membersContainer;
        private LinearLayout photosLayout;
        private Button morePhotosButton;
        private LinearLayout photosContainer;
		private LinearLayout songsLayout;
		private Button moreSongsButton;
		private LinearLayout songsContainer;
		private LinearLayout similarsLayout;
		private Button moreSimilarsButton;
		
		/**
		 * Filled by createSongView as song rows are built, and read by bindSongs on each bind.
		 */
		private View[] playStateViews = new View[MAX_ITEMS_PER_ROW];
		private ProgressBarCircularIndeterminate[] songProgressBars = new ProgressBarCircularIndeterminate[MAX_ITEMS_PER_ROW];
		private ImageView[] similarPosters = new ImageView[MAX_ITEMS_PER_ROW];

		public ViewHolder(View itemView) {
			super(itemView);
		}
		
	}

}
