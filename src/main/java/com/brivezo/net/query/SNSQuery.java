/*
 * Builds and sends the community requests. Each static method fills a fresh RequestParams with a
 * description and the endpoint's fields, wraps it in a MovieRequest with one of the endpoint
 * constants below, and hands it to RequestWrapper with a key string and the caller's Callback. No
 * state is kept between calls, so the methods can run in any order. The one link between calls is
 * that the List<Attach> an upload method delivers is the kind of list createArticle joins into its
 * attaches field. Uploads and article creation go through RequestWrapper.post; every other method
 * uses RequestWrapper.query.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.model.bbs.Attach;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsArticleReply;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.bbs.FavoriteArticle;
import com.brivezo.model.bbs.Plate;
import com.brivezo.model.bbs.ReplyArticle;
import com.brivezo.model.bbs.ReportType;
import com.brivezo.model.bbs.Tab;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;

import java.io.File;
import java.util.List;

/**
 * 社区对应的数据请求
 */
public class SNSQuery {

	/**
	 * The endpoint constants are read only by the methods in this class, and some are shared: all
	 * three upload methods post to attachUploadUrl and are told apart only by attach_type and
	 * their file part names.
	 */
	private static final String navListUrl 						= "http://api.release.movieapp.example/sns/nav/list";
	private static final String mineArticleListUrl 				= "http://api.release.movieapp.example/sns/mine/article/list";
	private static final String mineCommentListUrl 				= "http://api.release.movieapp.example/sns/mine/comment/list";
	private static final String mineFavoriteListUrl				= "http://api.release.movieapp.example/sns/mine/faverite/list";
	private static final String mineSubscribeListUrl			= "http://api.release.movieapp.example/sns/mine/subscribe/list";
	private static final String attachUploadUrl					= "http://api.release.movieapp.example/sns/attach/upload";
	private static final String articleCreateUrl				= "http://api.release.movieapp.example/sns/article/create";
	private static final String articleUpUrl					= "http://api.release.movieapp.example/sns/article/up";
	private static final String commentUpUrl					= "http://api.release.movieapp.example/sns/comment/up";
	private static final String articleDeleteUrl				= "http://api.release.movieapp.example/sns/article/del";
	private static final String articleFavoriteUrl				= "http://api.release.movieapp.example/sns/article/faverite";
	private static final String articleDetailUrl				= "http://api.release.movieapp.example/sns/article/detail";
	private static final String articleUpListUrl				= "http://api.release.movieapp.example/sns/article/up/list";
	private static final String commentAddUrl					= "http://api.release.movieapp.example/sns/comment/add";
	private static final String commentDeleteUrl				= "http://api.release.movieapp.example/sns/comment/del";
	private static final String commentListUrl					= "http://api.release.movieapp.example/sns/comment/list";
	private static final String contentReportUrl				= "http://api.release.movieapp.example/sns/content/report";
	private static final String contentReportTypeListUrl		= "http://api.release.movieapp.example/sns/content/report/type/list";
	private static final String articleListUrl					= "http://api.release.movieapp.example/sns/article/list";
	private static final String movieArticleListUrl				= "http://api.release.movieapp.example/sns/movie/article/list";
	private static final String plateListUrl					= "http://api.release.movieapp.example/sns/plate/list";
	private static final String articleSearchListUrl			= "http://api.release.movieapp.example/sns/article/list/search";
	private static final String cinemaArticleListUrl			= "http://api.release.movieapp.example/sns/cinema/article/list";

	/**
	 * 查询导航TAB分类列表
	 */
	public static void queryBBSTab(Context context, Callback<List<Tab>> callback) {
	    // Nothing but the description is set, so this request carries no field that depends on the
	    // caller.
	    RequestParams params = new RequestParams();
	    params.setDescription("查询首页社区列表");
	    MovieRequest request = new MovieRequest(context, navListUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询社区列表
	 */
	public static void queryTabList(Context context, String url, int page, Callback<JSONObject> callback) {
		// The caller passes a complete URL with its own query string. It is split into a base URL
		// and separate parameters so the page value can be replaced before the request is rebuilt.
		Uri uri = Uri.parse(url);
		int queryIndex = url.indexOf("?");
		// Everything before the first '?' becomes the request URL. Without a '?' the whole string
		// is used, and the loop below adds nothing because the URI has no query parameters.
		String baseUrl = queryIndex < 0 ? url : url.substring(0, queryIndex);
		RequestParams params = new RequestParams();
		// Example: url "x/list?nav_id=5&page=1" with page 3 sends nav_id=5 and page=3 to "x/list".
		// If the URL has no page parameter, the page argument is never sent. A name repeated in
		// the query is sent once, with its first value, because Uri.getQueryParameter returns only
		// the first.
		for(String pName : uri.getQueryParameterNames()) {
			if("page".equals(pName)) {
				params.add(pName, page);
			} else {
				params.add(pName, uri.getQueryParameter(pName));
			}
		}
		params.setDescription("查询首页社区列表");
		MovieRequest request = new MovieRequest(context, baseUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询我的社区列表
	 */
	public static void querySendBBSList(Context context, int pageIndex, int rows, Callback<List<BbsArticle>> callback) {
		// page and rows go out unchanged with no bounds check, so the caller decides the paging
		// base. The four "mine" list queries share this shape and differ only in endpoint and
		// result element type.
		RequestParams params = new RequestParams();
		params.setDescription("查询我的帖子列表列表");
		params.add("page", pageIndex);
		params.add("rows", rows);

		MovieRequest request = new MovieRequest(context, mineArticleListUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询我回复的帖子列表
	 */
	public static void queryReplayList(Context context, int pageIndex, int rows, Callback<List<ReplyArticle>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询我回复的帖子列表");
		params.add("page", pageIndex);
		params.add("rows", rows);

		MovieRequest request = new MovieRequest(context, mineCommentListUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 *  查询我喜欢的帖子列表
	 */
	public static void queryFavoriteList(Context context, int pageIndex, int rows, Callback<List<FavoriteArticle>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询我喜欢的帖子列表");
		params.add("page", pageIndex);
		params.add("rows", rows);

		MovieRequest request = new MovieRequest(context, mineFavoriteListUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询我的订阅号
	 */
	public static void querySubscribe(Context context, int pageIndex, int rows, Callback<List<AuthorSubscribe>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询我的订阅号");
		params.add("page", pageIndex);
		params.add("rows", rows);

		MovieRequest request = new MovieRequest(context, mineSubscribeListUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 上传图片
	 */
	public static void uploadPictures(Context context, List<String> paths, Callback<List<Attach>> callback){
	    // Each path becomes a multipart file part named by its list position, with the file's own
	    // name and image/jpeg as its MIME type. For example, two paths give parts file0.jpg and
	    // file1.jpg.
	    RequestParams params = new RequestParams();
	    params.setDescription("上传图片");
	    int size = CollectionUtil.size(paths);
	    String parameter;
	    File file;
	    for(int i = 0 ; i< size;i ++){
	        parameter = "file" + String.valueOf(i) + ".jpg";
	        file = new File(paths.get(i));
	        params.add(parameter,file,file.getName(),"image/jpeg");
	    }
	    // attach_type 1 marks images on the shared upload endpoint; uploadAudio uses 2 and
	    // uploadVideo uses 3.
	    params.add("attach_type",1);
	    MovieRequest request = new MovieRequest(context, attachUploadUrl, params);
	    // Sent with RequestWrapper.post, as are the other uploads and createArticle; the rest of
	    // this class uses query.
	    RequestWrapper.post(request,"result",callback);
	}

	/**
	 * 上传语音
	 */
	public static void uploadAudio(Context context, List<String> paths, Callback<List<Attach>> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("上传语音");
	    int size = CollectionUtil.size(paths);
	    String parameter;
	    File file;
	    for(int i = 0 ; i< size;i ++){
	        // Same loop as uploadPictures, but the parts are named file0.mp3, file1.mp3 and so on,
	        // and typed audio/mp3.
	        parameter = "file" + String.valueOf(i) + ".mp3";
	        file = new File(paths.get(i));
	        params.add(parameter,file,file.getName(),"audio/mp3");

	    }
	    // attach_type 2 marks audio on the shared upload endpoint.
	    params.add("attach_type",2);
	    MovieRequest request = new MovieRequest(context, attachUploadUrl, params);
	    RequestWrapper.post(request,"result",callback);
	}

	/**
	 * 上传视频
	 */
	public static void uploadVideo(Context context, List<String> paths, Callback<List<Attach>> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("上传视频");
	    int size = CollectionUtil.size(paths);
	    String parameter;
	    File file;
	    for(int i = 0 ; i< size;i ++){
	        // Parts here are named file0.mp4, file1.mp4 and so on, and typed video/mpeg4.
	        parameter = "file" + String.valueOf(i) + ".mp4";
	        file = new File(paths.get(i));
	        params.add(parameter,file,file.getName(),"video/mpeg4");

	    }
	    // attach_type 3 marks video on the shared upload endpoint.
	    params.add("attach_type",3);
	    MovieRequest request = new MovieRequest(context, attachUploadUrl, params);
	    RequestWrapper.post(request,"result",callback);
	}

	/**
	 * 发表帖子
	 */
	public static void createArticle(Context context, int type, String markContent, List<Attach> attach, CreateArticle mode, Callback<BbsArticle> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("发表帖子");
	    // type is always sent; each field below is added only when it is set.
	    params.add("type", type);
	    // TextUtils.isEmpty treats null and "" alike, so either value leaves content out.
	    if(!TextUtils.isEmpty(markContent)){
	        params.add("content",markContent);
	    }
	    // mode is read here without a null check, so callers must pass a non-null CreateArticle.
	    if(!TextUtils.isEmpty(mode.movieId)){
	        params.add("movie_id", mode.movieId);
	    }
	    if(!TextUtils.isEmpty(mode.orderId)){
	        params.add("order_id",mode.orderId);
	    }
	    // navId is an int, so -1 or any other negative value leaves nav_id out; 0 is still sent.
	    if(mode.navId>-1){
	        params.add("nav_id",mode.navId);
	    }
	    if(!TextUtils.isEmpty(mode.cinemaId)){
	        params.add("cinema_id",mode.cinemaId);
	    }
	    // Attachment ids are joined with commas and no trailing separator. For example, ids 7, 8
	    // and 9 give "7,8,9".
	    StringBuilder buffer = new StringBuilder();
	    int size = CollectionUtil.size(attach);
	    for(int i = 0; i < size; i++){
	        buffer.append(attach.get(i).getAttachId());
	        if(i < size - 1){
	            buffer.append(",");
	        }
	    }
	    // attaches is sent even when there are no attachments, as an empty string.
	    params.add("attaches",buffer.toString());
	    MovieRequest request = new MovieRequest(context, articleCreateUrl, params);
	    RequestWrapper.post(request,"result",callback);
	}

	/**
	 * 帖子点赞
	 */
	public static void likeBBS(Context context, int pId, Callback<JSONObject> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("发表帖子");
	    // Only the article id is sent. The key passed to RequestWrapper below is empty, not
	    // "result", and the callback is typed JSONObject.
	    params.add("article_id",pId);
	    MovieRequest request = new MovieRequest(context, articleUpUrl, params);
	    RequestWrapper.query(request,"",callback);
	}

	/**
	 * 帖子内评论的点赞
	 * @param pId    评论ID
	 */
	public static void likeComment(Context context,int pId,Callback<Void> callback){
		RequestParams params = new RequestParams();
		params.setDescription("发表帖子");
		// The id here is a comment id, sent as comment_id, whereas likeBBS sends article_id.
		params.add("comment_id",pId);
		MovieRequest request = new MovieRequest(context, commentUpUrl, params);
		RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 删除帖子
	 */
	public static void deleteBBS(Context context, int pId, Callback<Void> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("删除帖子");
	    // Only article_id is sent, and the Void callback carries no data back.
	    params.add("article_id",pId);
	    MovieRequest request = new MovieRequest(context, articleDeleteUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 收藏/取消收藏
	 */
	public static void updateFavoriteStatus(Context context, int pId, int type, Callback<Void> callback){
		RequestParams params = new RequestParams();
		params.setDescription("收藏/取消收藏");
		params.add("article_id",pId);
		// type is passed through unchecked and decides between favoriting and unfavoriting.
		params.add("type",type);
		MovieRequest request = new MovieRequest(context, articleFavoriteUrl, params);
		RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询帖子详情
	 */
	public static void queryBBSDetail(Context context, int pId, Callback<BbsArticle> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("查询帖子详情");
	    // The article is looked up by article_id alone.
	    params.add("article_id",pId);
	    MovieRequest request = new MovieRequest(context, articleDetailUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询最近点赞的用户列表
	 */
	public static void queryNearbyFavoriteUser(Context context, int pId, Callback<List<Author>> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("最近点赞的用户列表");
	    // Uses the same article_id key as likeBBS, but on the up-list endpoint.
	    params.add("article_id",pId);
	    MovieRequest request = new MovieRequest(context, articleUpListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 回复帖子
	 */
	public static void replyBBS(Context context, int pId, String content, Callback<BbsArticleReply> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("回复帖子");
	    params.add("article_id",pId);
	    // content is sent as given, without the emptiness checks that createArticle and reportBBS
	    // apply.
	    params.add("content",content);
	    MovieRequest request = new MovieRequest(context, commentAddUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 删除帖子的回复
	 */
	public static void deleteReplyBBS(Context context, int pId, Callback<Void> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("删除帖子的回复");
	    // pId is a comment id here, sent as comment_id, not an article id.
	    params.add("comment_id",pId);
	    MovieRequest request = new MovieRequest(context, commentDeleteUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询帖子回复列表
	 */
	public static void queryArticleReplyList(Context context, int pId, int page, int rows, Callback<JSONObject> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("查询帖子回复列表");
	    // Unlike the "mine" lists, this pages within one article, so article_id travels with page
	    // and rows; the callback receives a raw JSONObject.
	    params.add("article_id",pId);
	    params.add("page",page);
	    params.add("rows",rows);
	    MovieRequest request = new MovieRequest(context, commentListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 举报帖子
	 */
	public static void reportBBS(Context context, int pId, String content, String typeIds, Callback<Void> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("举报帖子");
	    params.add("article_id",pId);
	    // An empty content is replaced by a fixed placeholder, so the content field is never sent
	    // blank. The check uses the project's TextUtil, not Android's TextUtils.
	    params.add("content", TextUtil.isEmpty(content) ? "hehe" : content);
	    // typeIds is sent verbatim as one string.
	    params.add("type_ids",typeIds);
	    MovieRequest request = new MovieRequest(context, contentReportUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询举报原因列表
	 */
	public static void queryReportType(Context context, Callback<List<ReportType>> callback){
	    // Takes no parameters besides the description.
	    RequestParams params = new RequestParams();
	    params.setDescription("查询举报类型列表");
	    MovieRequest request = new MovieRequest(context, contentReportTypeListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询订阅号文章列表
	 */
	public static void querySubscribeList(Context context, String authors, int page, int rows, Callback<List<BbsArticle>> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("查询订阅号文章列表");
	    // authors is sent as one string under the key author_id.
	    params.add("author_id",authors);
	    params.add("page",page);
	    params.add("rows",rows);
	    MovieRequest request = new MovieRequest(context, articleListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 根据影片id查询社区文章列表
	 */
	public static void queryMovieBBS(Context context,String movieId,String userGroups,int page,int rows,Callback<JSONObject> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("根据影片id查询社区文章");
	    // movieId goes out under movie_ids and userGroups verbatim. queryCinemaBBS instead fixes
	    // user_groups.
	    params.add("movie_ids",movieId);
	    params.add("user_groups",userGroups);
	    params.add("page",page);
	    params.add("rows",rows);
	    MovieRequest request = new MovieRequest(context, movieArticleListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 根据影片查询板块列表
	 */
	public static void queryMoviePlate(Context context, String movieId, Callback<List<Plate>> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("根据影片板块");
	    params.add("movie_id",movieId);
	    // Always requests a single row from the first page.
	    params.add("page",1);
	    params.add("rows",1);
	    MovieRequest request = new MovieRequest(context, plateListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}


	/**
	 * 根据版块查询帖子
	 */
	public static void queryBBSByPlate(Context context,String movieId,int plateId,int pageIndex,int rows,Callback<JSONObject> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("根据影片板块");
	    params.add("movie_ids",movieId);
	    params.add("plate_ids",plateId);
	    // plateId is sent under plate_ids, together with a fixed search_state of "top", to the
	    // search endpoint.
	    params.add("search_state","top");
	    params.add("page",pageIndex);
	    params.add("rows",rows);
	    MovieRequest request = new MovieRequest(context, articleSearchListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

	/**
	 * 查询影院评论列表
	 */
	public static void queryCinemaBBS(Context context, String cinemaIds, int page, int rows, Callback<JSONObject> callback){
	    RequestParams params = new RequestParams();
	    params.setDescription("查询影院评论列表");
	    params.add("cinema_ids",cinemaIds);
	    // user_groups is fixed to groups 0 through 3 rather than chosen by the caller as in
	    // queryMovieBBS.
	    params.add("user_groups", "0,1,2,3");
	    params.add("page",page);
	    params.add("rows",rows);
	    MovieRequest request = new MovieRequest(context, cinemaArticleListUrl, params);
	    RequestWrapper.query(request,"result",callback);
	}

}
