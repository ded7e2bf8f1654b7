/*
 * Shows either a phone-and-password login form with third-party login buttons or, once logged in,
 * a pull-to-refresh list of share entries under a profile header. onResume picks between the two
 * from MovieApp.sIsLogin, and a successful login through onLoginFinished hides the form, reloads
 * page 1 and refreshes the header. List pages are requested ten at a time through
 * Kota.queryFriendsNewsList, with this fragment as the response listener, and pageNo advances
 * after each non-empty page. Header data is cached in the static Kota.mUserDetail and refetched
 * when MovieApp.sRefreshHomeHeader is set or the cache is empty. Taps on list rows go through an
 * inner listener to navigation, invite responses or a share dialog, and tapping the header
 * background lets the user pick, crop and upload a new background image.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterSelfHomepager;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.auth.IOAuthListener;
import com.brivezo.auth.OAuth;
import com.brivezo.core.Configurators;
import com.brivezo.core.ImageManager;
import com.brivezo.core.LoginManager;
import com.brivezo.model.Movie;
import com.brivezo.model.UserDetail;
import com.brivezo.model.UserShareImprove;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.widget.compoundbutton.RadioTabIndicator;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.improve.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshHeaderImageListView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Implements four callback roles, so one instance is the list's refresh and load-more listener,
 * the click handler for login and header views, the receiver of share-list pages and the login
 * result listener.
 */
public class FragmentTabHomepager extends FragmentBase
        implements
        IOnRefreshListener, View.OnClickListener,
        IOnRespondWrapperListener<List<UserShareImprove>>,
        LoginManager.IOnLoginListener{

    /**
     * Created together with the adapter, and only while the adapter is still null, so the two stay
     * paired across view recreation.
     */
    private AdapterItemOnClickListener adapterListener;

    /*--------------------------- widget ----------------------------*/
    private TextView tvTitle;

    private ScrollView svLogin;
    private EditText edtPhone;
    private EditText edtPassword;
    private Button btnRegister;
    private Button btnLogin;
    private TextView tvRetrievePsw;
    private Button btnLoginSina;
    private Button btnLoginQQ;
    private Button btnLoginTaobao;

    private View headerView;
    private ImageView ivBg;
    private ImageView ivVipMark;
    private TextView tvNickName;
    private TextView tvAge;
    private ImageView ivSex;
    private ImageView ivAvatar;
    private Button btnCollectedMovie;
    private RadioTabIndicator btnFriends;
    private RadioTabIndicator btnFans;
    private View layFans;
    private View layCollectedMovie;
    private View layFriends;

    private PullRefreshHeaderImageListView lvShare;

    /*---------------------------data----------------------------*/
    private AdapterSelfHomepager mAdapterSelf;
    /**
     * Next page to request: set to 1 by refreshShareData and onRefresh, and incremented in
     * handleShareResult only after a non-empty page arrives.
     */
    private int pageNo;
    /**
     * Created on the first share tap and reused after that.
     */
    private KotaShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_homepager, container, false);

        // The adapter and its click listener are built once per fragment instance, so when the
        // view is inflated again the existing adapter and its loaded rows are attached to the new
        // list.
        if (mAdapterSelf == null){
            adapterListener = new AdapterItemOnClickListener();
            mAdapterSelf = new AdapterSelfHomepager(mContext);
            mAdapterSelf.setItemViewOnClickListener(adapterListener);
        }
        // initView attaches mAdapterSelf to the list, so the adapter has to exist by this point.
        initView(view);
        initLoginView(view);
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        view.findViewById(R.id.ibtn_back).setVisibility(View.INVISIBLE);

        initListView(view);
    }

    private void initListView(View view){
        // initHeaderView also sets the headerView field and ivBg, so this call has to come before
        // ivBg is sized below; the local and the field are the same view.
        View headerView = initHeaderView();


        int screenWidth = Configurators.getScreenWidth(mContext);
        // Keeps the background at a 640:320 (2:1) ratio of the screen width; for example, a
        // 1080-pixel screen gives 1080 * 320 / 640 = 540. Multiplying first means the integer
        // division truncates only once.
        int bgHeight = (screenWidth * 320) / 640;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bgHeight);
        ivBg.setLayoutParams(lp);

        lvShare = (PullRefreshHeaderImageListView) view.findViewById(R.id.lv_share);
        // The list gets the header together with the background view and the same width and height
        // computed above.
        lvShare.setHeaderView(headerView, ivBg, screenWidth, bgHeight);
        lvShare.setAdapter(mAdapterSelf);
        lvShare.setIOnRefreshListener(this);
        lvShare.setNoDataTip(R.string.tip_no_data_self_homepager);
    }

    private void initLoginView(View view){
        svLogin = (ScrollView) view.findViewById(R.id.sv_login);
        edtPhone = (EditText) view.findViewById(R.id.edt_phone);

        // Strips spaces when the phone field loses focus, so the 11-character check in
        // checkCanSendLogin counts only the remaining characters; for example, "138 0000 0000" (13
        // characters) becomes 11.
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Editable edt = edtPhone.getText();
                    if (edt != null) {
                        String text = edt.toString().replace(" ", "");
                        edtPhone.setText(text);
                    }
                }
            }
        });
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) view.findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        tvRetrievePsw = (TextView) view.findViewById(R.id.text_retrieve_psw);
        tvRetrievePsw.setOnClickListener(this);
        btnLoginSina = (Button) view.findViewById(R.id.btn_login_sina);
        btnLoginSina.setOnClickListener(this);
        btnLoginQQ = (Button) view.findViewById(R.id.btn_login_qq);
        btnLoginQQ.setOnClickListener(this);
        btnLoginTaobao = (Button) view.findViewById(R.id.btn_login_taobao);
        btnLoginTaobao.setOnClickListener(this);
    }

    private View initHeaderView(){
        headerView = ViewUtil.inflate(mContext, R.layout.header_self_homepager);

        ivBg = (ImageView) headerView.findViewById(R.id.iv_bg);
        ivBg.setOnClickListener(this);
        ivVipMark = (ImageView) headerView.findViewById(R.id.iv_vip_mark);
        tvNickName = (TextView) headerView.findViewById(R.id.tv_nick_name);
        tvAge = (TextView) headerView.findViewById(R.id.tv_age);
        ivSex = (ImageView) headerView.findViewById(R.id.iv_sex);
        ivAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        btnCollectedMovie = (Button) headerView.findViewById(R.id.btn_collected_movie);
        btnFriends = (RadioTabIndicator) headerView.findViewById(R.id.btn_friends);
        btnFans = (RadioTabIndicator) headerView.findViewById(R.id.btn_fans);
        layFans = headerView.findViewById(R.id.lay_fans);
        layCollectedMovie = headerView.findViewById(R.id.lay_collected_movie);
        layFriends = headerView.findViewById(R.id.lay_friends);

        // The layout wrappers and the buttons inside them share cases in onClick, so tapping
        // either one opens the same screen.
        ViewUtil.setOnClickListeners(this, ivBg, btnCollectedMovie, btnFriends, layFans, btnFans,
                layCollectedMovie, layFriends);
        return headerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                ActivityCtrl.gotoRegister(mContext);
                break;
            case R.id.btn_login:
                // checkCanSendLogin shows its own toast when it fails, so nothing else happens
                // here. On success the result comes back through onLoginFinished.
                if (checkCanSendLogin()){
                    MovieApp.hideSoftInputWindow(getActivity());
                    Progress.showProgress(mContext);
                    String phone = edtPhone.getText().toString();
                    String password = edtPassword.getText().toString();
                    LoginManager.getInstance().login(mContext, phone, password, this);
                }
                break;
            case R.id.iv_avatar://跳转到KOTA入会页面
                ActivityCtrl.gotoKotaRegister(getActivity());

                break;
            case R.id.btn_friends:
            case R.id.lay_friends:
                // Friends (passed as 0) and fans (passed as 1 below) open only when
                // Kota.isKotaRegister is true. Otherwise the registration screen opens with a
                // toast asking the user to complete their info.
                if(Kota.isKotaRegister()){
                    ActivityCtrl.gotoFriends(mContext, 0, MovieApp.getUserId_2());
                }else{
                    ActivityCtrl.gotoKotaRegister(getActivity());
                    toastShort("请先完善信息");
                }
                break;
            case R.id.iv_bg:
                changeSelfBackground();
                break;
            case R.id.lay_collected_movie:
            case R.id.btn_collected_movie:
                ActivityCtrl.gotoCollectedMovie(mContext);
                break;
            case R.id.lay_fans:
            case R.id.btn_fans:
                if(Kota.isKotaRegister()){
                    ActivityCtrl.gotoFriends(mContext, 1, MovieApp.getUserId_2());
                }else{
                    ActivityCtrl.gotoKotaRegister(getActivity());
                    toastShort("请先完善信息");
                }

                break;
            case R.id.text_retrieve_psw:
                ActivityCtrl.gotoFindPassword(mContext);
                break;
            case R.id.btn_login_qq:
                // Site codes handed to OAuth: QQ 4, Sina 2, Taobao 3. The same code comes back in
                // onOAuthSuccess and is passed on to LoginManager.
                loginThird(4);
                break;
            case R.id.btn_login_sina:
                loginThird(2);
                break;
            case R.id.btn_login_taobao:
                loginThird(3);
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private static final int SELECT_IMAGE = 101;
    private void changeSelfBackground(){
        // An existing temp file is deleted and recreated empty, so an image left from an earlier
        // pick is not decoded again if the picker writes nothing.
        File file = new File(getTempUploadBgPath());
        if(file.exists()){
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // These extras ask the picker to crop to the same 640:320 ratio as the header background
        // and write a JPEG into the temp file. A picker that ignores them leaves the file empty,
        // and onActivityResult then falls back to the returned URI.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 640);
        intent.putExtra("aspectY", 320);
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // startActivityForResult throws when no app handles the intent; catching it means the tap
        // simply has no effect.
        try{
            startActivityForResult(intent, SELECT_IMAGE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from this fragment's picker is handled; a cancelled pick leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE) {// 上传背景信息
            String uploadTempPath = getTempUploadBgPath();
            int outWidth = Configurators.getScreenWidth(mContext);
            int outHeight = Configurators.getScreenHeight(mContext);

            Progress.showProgress(mContext, "上传中...");

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The sample size is derived from the screen width and height and bounds the decoded
            // bitmap's size. The same options are reused for the fallback decode.
            opts.inSampleSize = BitmapUtil.calculateSampleSize(uploadTempPath, outWidth, outHeight);
            Bitmap bm =  BitmapFactory.decodeFile(uploadTempPath, opts);

            // If the crop output could not be decoded, a content URI is resolved to a file path
            // through the MediaStore DATA column, and that file is decoded instead.
            if(null == bm){
                Uri uri = data.getData();
                if(null != uri){
                    String scheme = uri.getScheme();
                    if(null != scheme && scheme.startsWith("content")){
                        Cursor cursor = mContext.getContentResolver().query(uri,
                                new String[]{android.provider.MediaStore.Images.ImageColumns.DATA},
                                null, null, null);
                        if(cursor != null){
                            if(cursor.moveToFirst()){
                                String filePath = cursor.getString(0);
                                bm = BitmapFactory.decodeFile(filePath, opts);
                            }
                            cursor.close();
                        }
                    }
                }
            }

            // The bitmap is rewritten to the upload file and that file is sent. The progress
            // dialog opened above is closed in sendQueryDetail4UploadBg on success, or here on
            // error.
            if(null != bm){
                BitmapUtil.convertBitmap2File(bm, getUploadBgPath());
                Kota.uploadUserBg(mContext, new File(getUploadBgPath()), new SimpleOnRespondListener<Void>() {
                    @Override
                    public void onSuccess(Void t) {
                        sendQueryDetail4UploadBg();
                    }

                    @Override
                    public void onError(int status, String error) {
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
            }else{
                Progress.dismissProgress();
                toastShort("获取图片失败, 请您稍后重试..");
            }
        }
    }

    /**
     * Runs after a successful upload. It shows the local upload file right away, then loads the
     * server's background path into the same view, and finally caches the returned detail in
     * Kota.mUserDetail.
     */
    private void sendQueryDetail4UploadBg(){
        Kota.queryMyUserDetail(mContext, new SimpleOnRespondListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail userDetail) {
                ivBg.setImageBitmap(ImageManager.fetchImageFromSDCard(getUploadBgPath(), 1));
                if(null != userDetail){
                    ImageManager.loadImage(userDetail.getBgPath(), ivBg, false);
                }
                Progress.dismissProgress();
                toastShort(R.string.status_upload_success);

                if(null != userDetail){
                    Kota.mUserDetail = userDetail;
                }
            }
        });
    }

    /**
     * The final upload file, written from the decoded and resampled bitmap; the picker writes into
     * the temp path below.
     */
    private String getUploadBgPath(){
        return Configurators.getAppFilePath("upload_bg" + ".jpg");
    }

    private String getTempUploadBgPath(){
        return Configurators.getAppFilePath("upload_bg_temp" + ".jpg");
    }

    /**
     * The phone text must be exactly 11 characters and the password at least 6. Only the first
     * failing rule shows a toast; for example, a 10-character phone fails without the password
     * being checked.
     */
    private boolean checkCanSendLogin() {
        boolean result = false;
        if (edtPhone.getText().length() != 11) {
            toastShort(R.string.msg_phone_number_wrong);
        } else if (edtPassword.getText().length() < 6) {
            toastShort(R.string.msg_password_length);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs third-party authorization first and shows progress only once it succeeds, then logs in
     * with the returned uid and access token. An empty error text is replaced by a default
     * message.
     */
    private void loginThird(int site){
        OAuth.authorize(mContext, site, new IOAuthListener() {
            @Override
            public void onOAuthSuccess(String uid, String accessToken, int site) {
                Progress.showProgress(mContext);
                LoginManager.getInstance().login(mContext, uid, accessToken, site, FragmentTabHomepager.this);
            }

            @Override
            public void onOAuthError(int site, String error) {
                error = TextUtil.isEmpty(error) ? "登录失败, 请稍后重试" : error;
                toastShort(error);
            }
        });
    }

    @Override
    public void onLoginFinished(boolean isSuccess) {// 登录成功后,重新获取数据
        if(isSuccess){
            clearInputLogin();
            hideLoginLayout();
            lvShare.showLoadingProgress();
            refreshShareData();
            updateHeader();
        }
    }

    /**
     * Clears both fields every time it runs, so resuming while logged out discards any partly
     * typed input.
     */
    private void showLoginLayout(){
        // clear data
        edtPhone.setText("");
        edtPassword.setText("");

        if(svLogin.getVisibility() != View.VISIBLE){
            svLogin.setVisibility(View.VISIBLE);
        }
        lvShare.setVisibility(View.GONE);
    }

    private void hideLoginLayout(){
        if(svLogin.getVisibility() == View.VISIBLE){
            svLogin.setVisibility(View.GONE);
        }
        lvShare.setVisibility(View.VISIBLE);
    }

    /**
     * The null checks skip fields that have not been bound yet.
     */
    private void clearInputLogin(){
        if(edtPhone != null){
            edtPhone.setText("");
        }
        if(edtPassword != null){
            edtPassword.setText("");
        }
    }

    /**
     * Login state lives in the static MovieApp.sIsLogin and can change on other screens, so every
     * resume decides between the form and the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MovieApp.sIsLogin){
            hideLoginLayout();

            // The list reloads only when it is empty or MovieApp.sRefreshHomepagerList is set. The
            // flag is then cleared, so the next resume keeps the loaded rows.
            if(mAdapterSelf.getCount() == 0 || MovieApp.sRefreshHomepagerList){
                mAdapterSelf.clearData();
                lvShare.showLoadingProgress();
                refreshShareData();
                MovieApp.sRefreshHomepagerList = false;
            }
            updateHeader();
        }else{
            showLoginLayout();
        }
        tvTitle.setText("我的电影中心");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playback started from list rows when the fragment leaves the foreground.
        mAdapterSelf.stopPlay();
    }

    /**
     * 设置HEADER信息
     */
    private void updateHeader(){
        // A set refresh flag forces a network query and is cleared at once. Otherwise the cached
        // detail is drawn if present, and queried if not.
        if(MovieApp.sRefreshHomeHeader){
            sendQueryUserDetail();
            MovieApp.sRefreshHomeHeader = false;
        }else{
            if(!Kota.isEmptyUserDetail()){
                updateUserDetailInfo();
            }else{
                sendQueryUserDetail();
            }
        }
    }

    /**
     * Reads Kota.mUserDetail without a null check; both callers make sure it is non-null first.
     */
    private void updateUserDetailInfo(){
        if(MovieApp.isVipAccount()){
            ivVipMark.setVisibility(View.VISIBLE);
        }else{
            ivVipMark.setVisibility(View.GONE);
        }
        tvNickName.setText(Kota.mUserDetail.getNickname());
        tvAge.setText(Kota.mUserDetail.getAge());

        // The fans button shows the detail's favorite count, and the friends button its friend
        // count, both capped by getFriendsCount.
        btnFans.setText(getFriendsCount(Kota.mUserDetail.getFavoriteCount()));
        btnFriends.setText(getFriendsCount(Kota.mUserDetail.getFriendCount()));

        // A sex value of 0 shows the female icon; any other value shows the male icon.
        if(Kota.mUserDetail.getSex() == (0)){
            ivSex.setImageResource(R.drawable.ic_female);
        }else{
            ivSex.setImageResource(R.drawable.ic_male);
        }

        ImageManager.loadImage(Kota.mUserDetail.getHeadimg(), ivAvatar);
        ImageManager.loadImage(Kota.mUserDetail.getBgPath(), ivBg);
    }

    /**
     * Counts above 99 show as "99+"; for example, 150 gives "99+" and 99 gives "99".
     */
    private String getFriendsCount(int count){
        return count > 99? "99+" : String.valueOf(count);
    }

    /**
     * Resetting to page 1 makes handleShareResult clear the adapter before adding, so the reload
     * replaces rows instead of appending them.
     */
    private void refreshShareData(){
        pageNo = 1;
        sendQueryShare();
    }

    private void sendQueryShare(){
        // Page size 10 has to match the threshold in handleShareResult that decides whether more
        // pages exist.
        Kota.queryFriendsNewsList(mContext, pageNo, 10, this);
    }

    /**
     * Queries the detail for MovieApp.getUserId_2(). A null result keeps the old cache, but the
     * refresh flag is still cleared and any cached detail is redrawn. An error only shows a toast.
     */
    private void sendQueryUserDetail(){
        Kota.queryUserDetail(mContext, MovieApp.getUserId_2(), new SimpleOnRespondListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail t) {
                if(t != null){
                    Kota.mUserDetail = t;
                }
                MovieApp.sRefreshHomeHeader = false;
                if(Kota.mUserDetail != null){
                    updateUserDetailInfo();
                }
            }

            @Override
            public void onError(int status, String error) {
                toastShort(error);
            }
        });
    }

    /**
     * On page 1 the adapter is cleared when the response arrives, so old rows stay visible while a
     * refresh is in flight.
     */
    private void handleShareResult(List<UserShareImprove> shares){
        noUseFilter(shares);

        if(pageNo == 1){
            mAdapterSelf.clearData();
        }
        mAdapterSelf.addData(shares);

        // 计算下次请求页码,以及是否有更多数据
        int size = CollectionUtil.size(shares);
        // Traced cases: 10 rows on page 1 move pageNo to 2 and set hasMore true; 4 rows on page 2
        // move it to 3 and set hasMore false; an empty list leaves pageNo unchanged with hasMore
        // false. A null list fails the second condition, so hasMore is set true.
        if(size > 0){
            pageNo++;
        }
        if(size < 10 && shares != null){
            lvShare.setHasMore(false);
        }else{
            lvShare.setHasMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh requests page 1 and the header at the same time. Rows are not cleared
        // here; handleShareResult replaces them when page 1 arrives.
        pageNo = 1;
        sendQueryShare();
        sendQueryUserDetail();
    }

    @Override
    public void loadMore() {
        sendQueryShare();
    }

    @Override
    public void onSuccess(List<UserShareImprove> t) {
        // The no-data tip is decided from the adapter contents after the page has been merged.
        handleShareResult(t);
        // 显示提示信息
        ListViewUtils.isShowNoDataTip(mAdapterSelf, lvShare);
    }

    /**
     * On error the rows are left untouched, and only the no-data tip is re-evaluated.
     */
    @Override
    public void onError(int status, String error) {
        // 显示提示信息
        ListViewUtils.isShowNoDataTip(mAdapterSelf, lvShare);
    }

    @Override
    public void onLoginExpired(Intent intent) {

    }

    private void noUseFilter(List<UserShareImprove> shares){
    }


    /**
     * Routes a row tap by share status. Status 2 opens seat selection only while the ticket time
     * is still after now. Status 8 opens the sharer's homepage from the share id and nickname.
     * Statuses 10, 11 and 12 open movie detail with 2, the last two adding 3 or 4, and status 13
     * opens the voice comment. Any other status is ignored. The Movie built here is used only by
     * 10 to 12.
     */
    private void onClickCtrl(UserShareImprove userShare){
        Movie movie = new Movie();
        movie.setMovieName(userShare.getFilmName());
        movie.setMovieId(userShare.getFilmId());

        switch (userShare.getStatus()){
            case 2: // 选座
                if(TimeUtil.isAfterNow(userShare.getTicketTimeLong())){
                    ActivityCtrl.gotoChooseSeat(mContext, null, userShare, MovieApp.isVipAccount());
                }
                break;
            case 8: // 跳转个人主页
                UserDetail userDetail = new UserDetail();
                userDetail.setUid(userShare.getShareId());
                userDetail.setNickname(userShare.getShareNickname());
                ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
                break;
            case 10:
                ActivityCtrl.gotoMovieDetail(mContext, movie, 2);
                break;
            case 11:
                ActivityCtrl.gotoMovieDetail(mContext, movie, 2, 3);
                break;
            case 12:
                ActivityCtrl.gotoMovieDetail(mContext, movie, 2, 4);
                break;
            case 13:// 点播
                ActivityCtrl.gotoActivityVoiceComment(mContext, userShare);
                break;
            default:
                break;
        }
    }

    /**
     * 点击分享
     * @param userShare
     */
    private void onClickShare(UserShareImprove userShare){
        if(shareDialog == null){
            shareDialog = new KotaShareDialog(mContext);
        }
        shareDialog.share(userShare);
    }

    /**
     * The adapter tags clickable row children with their row position. Views without a tag or with
     * no item at that position are ignored, and the rest are dispatched by view id.
     */
    class AdapterItemOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(obj != null){
                // The tag has to be an Integer, or this cast throws.
                int position = (Integer) obj;

                UserShareImprove userShare = (UserShareImprove) mAdapterSelf.getItem(position);
                if(userShare != null){
                    switch (v.getId()){
                        case R.id.lay_root:
                            onClickCtrl(userShare);
                            break;
                        case R.id.lay_avatar://跳转到other页面
                            String shareUid = userShare.getShareId();
                            // Tapping the current user's own avatar does nothing; only other
                            // sharers open a homepage.
                            if(!shareUid.equals(Kota.getUserDetailId()))
                            {
                                UserDetail userDetail = new UserDetail();
                                userDetail.setUid(userShare.getShareId());
                                userDetail.setNickname(userShare.getShareNickname());
                                ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
                            }
                            break;
                        case R.id.lay_voice_bar:// 点播
                            ActivityCtrl.gotoActivityVoiceComment(mContext, userShare);
                            break;

                        case R.id.iv_invite: // 邀你去拍
                            Progress.showProgress(mContext);
                            Kota.inviteUser(getActivity(), userShare);
                            break;

                        case R.id.btn_ignore: // 忽略
                            Progress.showProgress(mContext);
                            // Ignore sends 3 with the ignore listener and agree sends 2 with the
                            // agree listener; each listener holds the same code to choose its
                            // toast.
                            Kota.respondKotaInvite(mContext, 3, userShare.getKotaId(),
                                    userShare.getShareId(), ignore);
                            break;
                        case R.id.btn_agree: // 同意
                            Progress.showProgress(mContext);
                            Kota.respondKotaInvite(mContext, 2, userShare.getKotaId(),
                                    userShare.getShareId(), agree);
                            break;
                        case R.id.lay_action_bottom:
                            onClickShare(userShare);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }


    /**
     * Builds the share content for each platform chosen in the dialog. The poster is attached only
     * if a file already exists at the local path derived from its URL, and then it is copied
     * through createTempImage. The type defaults to webpage; statuses 11 and 13 switch to audio
     * with a direct media URL for Wechat and WechatMoments.
     */
    class KotaShareDialog extends AbsShareDialog<UserShareImprove>{

        public KotaShareDialog(Context context) {
            super(context);
        }

        @Override
        protected ShareData platformOnClick(String platform, UserShareImprove data) {
            String imUrl = data.getPosterPath();
            String filmName = data.getFilmName();

            String path = Configurators.getAppFilePathFromURL(imUrl);
            File file = new File(path);
            String posterPath = null;
            if(file.exists()){
                posterPath = Utility.createTempImage(mContext, path);
            }

            ShareData shareData = new ShareData();
            shareData.type = ShareData.ShareType.webpage;
            shareData.imagePath = posterPath;

            // 有些动态没有电影海报
            if(TextUtil.isEmpty(imUrl)){
                shareData.imagePath = null;
            }

            String title = "抠电影";
            String text = "";
            // A status matched by no case keeps type -1 and an empty target id, and these are what
            // the links below are built from.
            int type = -1;
            String targetId = "";

            int status = data.getStatus();
            switch (status) {
                case 10:
                    type = 3;
                    targetId = data.getFilmId();
                    text = formatString(R.string.share_movie, filmName);

                    shareData.url = ShareHelper.getShareUrl(type, targetId);
                    break;
                case 11:
                    targetId = String.valueOf(data.getSongId());
                    type = 5;
                    text = formatString(R.string.share_music, data.getSongName());
                    if("Wechat".equals(platform) || "WechatMoments".equals(platform)){
                        shareData.type = ShareData.ShareType.audio;
                        shareData.url = data.getSongPath();
                    }else{
                        shareData.url = ShareHelper.getShareUrl(type, targetId);
                    }

                    break;
                case 12:// 台词
                    targetId = data.getDialogueId();
                    type = 4;
                    text = formatString(R.string.share_dialogue, data.getDialogue());

                    shareData.url = ShareHelper.getShareUrl(type, targetId);
                    break;
                case 13:// 点播
                    targetId = data.getCommentId();
                    type = 1;
                    text = formatString(R.string.share_one_voice_comment, filmName);
                    if("Wechat".equals(platform) || "WechatMoments".equals(platform)){
                        shareData.type = ShareData.ShareType.audio;
                        shareData.url = data.getAttachPath();
                    }else{
                        shareData.url = ShareHelper.getShareUrl(type, targetId);
                    }
                    break;
                default:
                    break;
            }

            shareData.title = title;
            shareData.text = text;
            // For the audio statuses on WechatMoments the title and text are swapped, so the
            // formatted text becomes the title and the app name becomes the text.
            if ((status == 11 || status==13) && "WechatMoments".equals(platform)) {
                shareData.title = text;
                shareData.text = title;
            }

            // titleUrl and link always use the share page URL, even when url holds a direct audio
            // path.
            shareData.titleUrl = ShareHelper.getShareUrl(type, targetId);
            shareData.link = ShareHelper.getShareUrl(type, targetId);

            return shareData;
        }

    }

    /**
     * Two shared listener instances whose codes match those sent to respondKotaInvite: 2 for
     * agree, 3 for ignore.
     */
    private OnRespondInviteListener agree = new OnRespondInviteListener(2);
    private OnRespondInviteListener ignore = new OnRespondInviteListener(3);

    private class OnRespondInviteListener implements IOnRespondWrapperListener<Void> {
        /**
         * The default 2 is always overwritten by the constructor.
         */
        private int status = 2;

        public OnRespondInviteListener(int status) {
            this.status = status;
        }

        /**
         * Closes the progress dialog opened by the row click and shows a toast chosen by the
         * stored code. It then clears the list and reloads it from page 1.
         */
        @Override
        public void onSuccess(Void t) {
            Progress.dismissProgress();

            if (status == 2) {
                toastShort("已同意该邀约");
            } else {
                toastShort("已忽略该邀约");
            }

            mAdapterSelf.clearData();
            lvShare.showLoadingProgress();
            refreshShareData();
        }

        @Override
        public void onError(int status, String error) {
            Progress.dismissProgress();
            toastShort(error);
        }

        @Override
        public void onLoginExpired(Intent intent) {
            Progress.dismissProgress();
        }
    }

}
