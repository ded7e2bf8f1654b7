/*
 * Shows the signed-in user's profile and lets each field be edited in place. onResume first paints
 * every row from the values cached in UserManager, then asks the server for fresh detail and
 * paints again when it arrives. A row click opens a picker, a dialog or another screen. The chosen
 * value goes to AccountQuery.updateUserDetail as a UserRegisterInfo with only that field set, and
 * the cache and row text change only in the success callback. Pickers and dialogs are created on
 * first use and kept for later clicks. Every request that shows Progress dismisses it in both
 * callbacks.
 */
package com.brivezo.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MultiPickerView;
import com.brivezo.app.dialog.PickImageDialog;
import com.brivezo.core.UserManager;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.City;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑个人资料
 */
public class ActivityAccountEdit extends CommonTitleActivity implements ImagePicker.IOnImagePickListener {
    /**
     * Bounds of the height picker, inclusive, in centimetres; 100..210 gives 111 options, and a
     * stored height maps to index height minus HEIGHT_MIN.
     */
    private static final int HEIGHT_MIN = 100;
    private static final int HEIGHT_MAX = 210;
    /**
     * Bounds of the weight picker, inclusive, in kilograms; 40..200 gives 161 options, indexed as
     * weight minus WEIGHT_MIN.
     */
    private static final int WEIGHT_MIN = 40;
    private static final int WEIGHT_MAX = 200;

    /**
     * Created on the first sex-row click and reused, so its layout is inflated only once.
     */
    private ChooseSexDialog sexDialog;

    /**
     * Each picker is built lazily on first use and then reused, with only its selected position
     * reset before each show.
     */
    private OptionsPickerView heightPicker;
    private OptionsPickerView weightPicker;
    private OptionsPickerView jobPicker;
    private MultiPickerView hobbyPicker;
    private MultiPickerView movieTypePicker;
    private ImagePicker imagePicker;

    /**
     * Fixed job choices; the stored job string is matched against these by exact equality to
     * preselect the picker, and the chosen entry is sent to the server as is.
     */
    private static final String[] JOBS = new String[]{"信息技术", "金融保险", "商业服务", "建筑地产", "工程制造",
            "交通运输", "文化传媒", "娱乐体育","公共事业", "学生", "其他"};
    /**
     * Hobby choices for the multi-select picker; a selection is stored as these strings joined by
     * commas.
     */
    private static final String[] HOBBIES = new String[]{"美食", "动漫", "摄影", "电影", "体育", "财经", "音乐",
            "游戏", "科技", "旅游", "文学", "公益", "汽车", "时尚", "宠物"};
    /**
     * Movie-type choices, stored in the same comma-joined form as hobbies.
     */
    private static final String[] MOVIE_TYPES = new String[]{"爱情", "喜剧", "动作", "剧情", "动画", "科幻",
            "音乐", "青春", "文艺", "战争", "犯罪", "恐怖", "悬疑", "惊悚", "纪录片"};

    /**
     * Square target size for every avatar load, computed once in onCreate from a dimension
     * resource; the loads in refreshUserInfo and loadAvatar both depend on it being set first.
     */
    private ImageSize avatarSize;

    @BindView(R.id.iv_avatar)CircleImageView ivAvatar;
    @BindView(R.id.lay_birthday)RelativeLayout layBirthday;
    @BindView(R.id.tv_nickname)TextView tvNickname;
    @BindView(R.id.tv_id)TextView tvId;
    @BindView(R.id.tv_sex)TextView tvSex;
    @BindView(R.id.tv_birthday)TextView tvBirthday;
    @BindView(R.id.tv_height)TextView tvHeight;
    @BindView(R.id.tv_weight)TextView tvWeight;
    @BindView(R.id.tv_location)TextView tvLocation;
    @BindView(R.id.tv_profession)TextView tvProfession;
    @BindView(R.id.tv_hobby)TextView tvHobby;
    @BindView(R.id.tv_cinema)TextView tvCinema;
    @BindView(R.id.tv_movie)TextView tvMovie;
    @BindView(R.id.tv_sign)TextView tvSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);

        // Binding has to happen right after setContentView and before any bound view is touched,
        // or the annotated fields stay null.
        ButterKnife.bind(this);

        int avatarEdge=dimen2px(R.dimen.default_avatar_size);
        avatarSize=new ImageSize(avatarEdge,avatarEdge);
    }

    /**
     * Runs again each time the screen returns, for example from the settings screens opened by
     * onClick, so values edited there show up without extra wiring.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Paints cached values at once so the screen is filled before the network reply arrives.
        refreshUserInfo();

        loadUserDetail();
    }

    /**
     * Copies every profile value from UserManager into its row. Empty rows, and rows where height,
     * weight or city id is "0", get the orange prompt text; filled rows are gray. It can run more
     * than once, after the detail reply and after a sex change, so each branch sets both text and
     * color.
     */
    private void refreshUserInfo() {
        ImageLoader.getInstance().displayImage(UserManager.getHeadimg(), ivAvatar,avatarSize);
        tvId.setText(UserManager.getUid());
        String nickName=UserManager.getUserDetailNickname();
        if(!TextUtils.isEmpty(nickName)){
            tvNickname.setText(nickName);
        }else{
            tvNickname.setText("");
        }
        // isSexFemale returns a nullable Boolean, so there are three cases: true, false, and null
        // for an unknown value, which leaves the row blank.
        Boolean isFemale=ModelHelper.isSexFemale(UserManager.getUserSex());
        if(isFemale!=null&&isFemale){
            tvSex.setText("女");
        }else if(isFemale!=null&&!isFemale){
            tvSex.setText("男");
        }else{
            tvSex.setText("");
        }

        String birthMonth=UserManager.getBirthMonth();
        String birthDate=UserManager.getBirthDate();
        // Both month and day are needed to show a birthday; if either is missing the row stays
        // enabled so the user can add one.
        if(TextUtil.isEmpty(birthMonth)||TextUtil.isEmpty(birthDate)){
            tvBirthday.setText("添加生日信息");
            layBirthday.setEnabled(true);
        }else{
            // Calendar months are zero-based, so a stored month "3" is set as 2; the year is left
            // as the current one and only the month and day feed the constellation lookup.
            Calendar c=Calendar.getInstance();
            c.set(Calendar.MONTH, NumberUtil.parseInt(birthMonth)-1);
            c.set(Calendar.DAY_OF_MONTH, NumberUtil.parseInt(birthDate));
            String constellation= TimeUtil.calcConstellation(c.getTimeInMillis());
            tvBirthday.setText(strings("%1$s月%2$s日  %3$s",birthMonth,birthDate,constellation));
            // Once a birthday is stored the row is disabled, so from this screen a birthday can be
            // added but not changed.
            layBirthday.setEnabled(false);
        }

        // A height of "0" counts as unset, the same as an empty string.
        if(TextUtils.isEmpty(UserManager.getHeight())||"0".equals(UserManager.getHeight())){
            tvHeight.setTextColor(color(R.color.app_orange));
            tvHeight.setText("请填写");
        }else{
            tvHeight.setTextColor(color(R.color.app_gray));
            tvHeight.setText(strings("%scm",UserManager.getHeight()));
        }

        if(TextUtils.isEmpty(UserManager.getWeight())||"0".equals(UserManager.getWeight())){
            tvWeight.setTextColor(color(R.color.app_orange));
            tvWeight.setText("请填写");
        }else{
            tvWeight.setTextColor(color(R.color.app_gray));
            tvWeight.setText(strings("%skg", UserManager.getWeight()));
        }

        City location=UserManager.getLocation();
        // A location counts as unset when there is none, or when its city id is empty or "0".
        if(location==null||TextUtils.isEmpty(location.getCityId())||"0".equals(location.getCityId())){
            tvLocation.setTextColor(color(R.color.app_orange));
            tvLocation.setText("请填写");
        }else{
            tvLocation.setTextColor(color(R.color.app_gray));
            tvLocation.setText(location.getCityName());
        }

        if(TextUtils.isEmpty(UserManager.getJob())){
            tvProfession.setTextColor(color(R.color.app_orange));
            tvProfession.setText("请填写");
        }else{
            tvProfession.setTextColor(color(R.color.app_gray));
            tvProfession.setText(UserManager.getJob());
        }


        if(TextUtils.isEmpty(UserManager.getHobby())){
            tvHobby.setTextColor(color(R.color.app_orange));
            tvHobby.setText("请填写");
        }else{
            tvHobby.setTextColor(color(R.color.app_gray));
            // The stored value is comma-joined; formatHobby re-joins it with the list separator
            // for display.
            tvHobby.setText(formatHobby());
        }

        if(TextUtils.isEmpty(UserManager.getOftenCinema())){
            tvCinema.setTextColor(color(R.color.app_orange));
            tvCinema.setText("请填写");
        }else{
            tvCinema.setTextColor(color(R.color.app_gray));
            tvCinema.setText(UserManager.getOftenCinema());
        }

        if(TextUtils.isEmpty(UserManager.getHobbyMovieType())){
            tvMovie.setTextColor(color(R.color.app_orange));
            tvMovie.setText("请填写");
        }else{
            tvMovie.setTextColor(color(R.color.app_gray));
            tvMovie.setText(formatMovieType());
        }

        if(TextUtils.isEmpty(UserManager.getSignature())){
            tvSign.setText("请填写");
        }else{
            tvSign.setText(UserManager.getSignature());
        }
    }

    /**
     * Fetches the full profile for the cached uid; on success the cache is replaced first, because
     * refreshUserInfo reads only from UserManager.
     */
    private void loadUserDetail() {
        AccountQuery.queryUserDetail(mContext, UserManager.getUid(), new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                UserManager.updateUserDetail(data.getDetail());

                refreshUserInfo();
            }
        });
    }

    /**
     * Two kinds of results come here: the city chooser, under the request code used in onClick,
     * and all others, which go to the image picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==4002){
            if(resultCode== Activity.RESULT_OK&&data!=null) {
                City cinemaCity = data.getParcelableExtra("extra_result_data");
                // A request is sent only when a city came back and differs from the cached one, or
                // no city is cached yet, so picking the same city again does nothing.
                if (cinemaCity != null && (UserManager.getLocation() == null
                        || !cinemaCity.getCityId().equals(UserManager.getLocation().getCityId()))) {
                    // Progress is shown here rather than in updateLocation, which dismisses it in
                    // both of its callbacks.
                    Progress.showProgress(mContext);
                    updateLocation(cinemaCity);
                }
            }
        }else if(imagePicker!=null){
            imagePicker.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onImagePickSucceed(Uri uri) {
        if(uri!=null){
            uploadAvatar(uri.getPath());
        }else{
            toast("图片获取失败，请您稍后重试..");
        }
    }

    @Override
    public void onImagePickFailed(Throwable e) {
        toast(e.getMessage());
    }

    /**
     * Sends only the city id and name; the label and the cached location change only after the
     * server accepts them.
     */
    private void updateLocation(final City city){
        UserRegisterInfo info=new UserRegisterInfo();
        info.cityId=city.getCityId();
        info.cityName=city.getCityName();
        AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                toast("修改成功");
                tvLocation.setTextColor(color(R.color.gray));
                tvLocation.setText(city.getCityName());
                UserManager.updateLocation(city);
                Progress.dismissProgress();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                toast(message);
            }
        });
    }

    /**
     * Sends the local image path as headImg. On success the server's image value is written into
     * the cached UserDetail when both exist, then loaded into the avatar view.
     */
    private void uploadAvatar(String avatarPath){
        UserRegisterInfo info=new UserRegisterInfo();
        info.headImg=avatarPath;
        // Shown before the request and dismissed in both callbacks, whether or not the new image
        // loads.
        Progress.showProgress(mContext);
        AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                if(!TextUtil.isEmpty(data.getImgHead())&&UserManager.getUserDetail()!=null){
                    UserDetail userDetail= UserManager.getUserDetail();
                    userDetail.setHeadimg(data.getImgHead());
                    UserManager.updateAvatar(userDetail);
                }
                // Called even when the returned image value is empty; the loader's listener then
                // decides what the view shows.
                loadAvatar(data.getImgHead());

                Progress.dismissProgress();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                toast(R.string.status_update_avatar_fail);
                Progress.dismissProgress();
            }
        });
    }

    /**
     * Loads the avatar image into the header view. The view is cleared at start and on failure, so
     * an old image is not left showing.
     */
    private void loadAvatar(String avatarUrl){
        ImageLoader.getInstance().loadImage(mContext, avatarUrl, avatarSize, new SimpleImageLoadingListener(){
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                ivAvatar.setImageBitmap(null);
            }

            @Override
            public void onLoadCompleted(Uri uri, Bitmap bitmap) {
                super.onLoadCompleted(uri, bitmap);
                // The bitmap is set only when BitmapUtil accepts it; the success toast is still
                // shown because the upload itself has already worked.
                if(BitmapUtil.isEnable(bitmap)){
                    ivAvatar.setImageBitmap(bitmap);
                }
                toast(R.string.status_update_avatar_success);
            }

            @Override
            public void onLoadFailed(Drawable broken) {
                super.onLoadFailed(broken);
                ivAvatar.setImageBitmap(null);
            }
        });

    }

    /**
     * One handler for every editable row. Height, weight, job, hobby and movie type use in-screen
     * pickers; sex uses a bottom dialog; the city uses a chooser screen; other fields go to a
     * settings screen named by a key string.
     */
    @OnClick({R.id.lay_nickname,R.id.lay_avatar,R.id.lay_sex,R.id.lay_birthday,
            R.id.lay_height,R.id.lay_profession,R.id.lay_cinema,R.id.lay_location,
            R.id.lay_weight,R.id.lay_hobby,R.id.lay_movie,R.id.lay_sign})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.lay_avatar:
                // The picker also handles onImagePickSucceed and onImagePickFailed through this
                // activity, so it is kept in a field for onActivityResult to reach.
                if(imagePicker==null){
                    imagePicker=new ImagePicker(this, 640, 640, 75, this);
                }
                PickImageDialog.create(mContext,imagePicker,"设置头像?").show();
                break;
            case R.id.lay_nickname:
                ActivityCtrl.gotoSettingAccount(this, "changeNickname");
                break;
            case R.id.lay_sex:
                if(sexDialog==null){
                    sexDialog=new ChooseSexDialog(mContext);
                }
                sexDialog.show();
                break;
            case R.id.lay_birthday:
                ActivityCtrl.gotoSettingAccount(this, "changeBirthday");
                break;
            case R.id.lay_height:
                showHeightPicker();
                break;
            case R.id.lay_weight:
                showWeightPicker();
                break;
            case R.id.lay_location:
                // The city chooser's result is read in onActivityResult under the same request
                // code and extra key.
                Intent intent=new Intent(mContext, ActivityChooseCity.class);
                intent.putExtra("extra_result_data",true);
                startActivityForResult(intent, 4002);
                break;
            case R.id.lay_profession:
                showJobPicker();
                break;
            case R.id.lay_hobby:
                showHobbyPicker();
                break;
            case R.id.lay_cinema:
                ActivityCtrl.gotoSettingAccount(this, "changeOftenCinema");
                break;
            case R.id.lay_movie:
                showMovieTypePicker();
                break;
            case R.id.lay_sign:
                ActivityCtrl.gotoSettingAccount(this, "changeSign");
                break;
        }
    }

    /**
     * Rebuilds the list of height labels, then preselects the stored height, or 170 when none is
     * set. Example: a stored "175" gives index 175 - 100 = 75, the label "175cm".
     */
    private void showHeightPicker(){
        final List<String> options=new ArrayList<>();
        for(int i=HEIGHT_MIN;i<=HEIGHT_MAX;i++){
            options.add(i+"cm");
        }

        String curHeight=UserManager.getHeight();
        if(TextUtils.isEmpty(curHeight)||"0".equals(curHeight)){
            curHeight="170";
        }

        int curPosition=NumberUtil.parseInt(curHeight)-HEIGHT_MIN;

        if(heightPicker==null){
            // The listener keeps the options list from the first call. Later calls build an equal
            // list, so indexes still match the labels.
            heightPicker=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    updateHeight(options.get(options1));
                }
            }).
                    setContentTextSize(20).
                    setLineSpacingMultiplier(2f).
                    setTitleBgColor(Color.WHITE).
                    setSubmitColor(color(R.color.app_blue)).
                    setCancelColor(color(R.color.app_gray_dark)).
                    build();
            heightPicker.setPicker(options);
        }

        // Set on every show, so a reused picker starts at the current cached value rather than the
        // last one chosen.
        heightPicker.setSelectOptions(curPosition);
        heightPicker.show();
    }

    /**
     * Strips the unit from the chosen label ("175cm" becomes "175") and sends it only if it
     * differs from the cached height; an unchanged choice makes no request.
     */
    private void updateHeight(final String heightStr){
        final String height=heightStr.replace("cm","");
        if(!height.equals(UserManager.getHeight())){
            UserRegisterInfo info=new UserRegisterInfo();
            info.height=height;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvHeight.setTextColor(color(R.color.app_gray));
                    // The row shows the label with its unit, while the cache keeps the bare
                    // number.
                    tvHeight.setText(heightStr);
                    UserManager.updateHeight(height);
                }

                @Override
                public void onFailure(int code, String message, HttpResponse response) {
                    Progress.dismissProgress();
                    toast(message);
                }
            });
        }
    }

    /**
     * Same as showHeightPicker with kilograms; the default is 60, so with nothing stored the
     * picker opens at index 60 - 40 = 20.
     */
    private void showWeightPicker(){
        final List<String> options=new ArrayList<>();
        for(int i=WEIGHT_MIN;i<=WEIGHT_MAX;i++){
            options.add(i+"kg");
        }

        String curWeight=UserManager.getWeight();
        if(TextUtils.isEmpty(curWeight)||"0".equals(curWeight)){
            curWeight="60";
        }

        int curPosition=NumberUtil.parseInt(curWeight)-WEIGHT_MIN;

        if(weightPicker==null){
            weightPicker=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    updateWeight(options.get(options1));
                }
            }).
                    setContentTextSize(20).
                    setLineSpacingMultiplier(2f).
                    setTitleBgColor(Color.WHITE).
                    setSubmitColor(color(R.color.app_blue)).
                    setCancelColor(color(R.color.app_gray_dark)).
                    build();
            weightPicker.setPicker(options);
        }

        weightPicker.setSelectOptions(curPosition);
        weightPicker.show();
    }

    /**
     * Removes "kg" from the label and sends the number only when it differs from the cached
     * weight.
     */
    private void updateWeight(final String weightStr){
        final String weight=weightStr.replace("kg","");
        if(!weight.equals(UserManager.getWeight())){
            UserRegisterInfo info=new UserRegisterInfo();
            info.weight=weight;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvWeight.setTextColor(color(R.color.app_gray));
                    tvWeight.setText(weightStr);
                    UserManager.updateWeight(weight);
                }

                @Override
                public void onFailure(int code, String message, HttpResponse response) {
                    Progress.dismissProgress();
                    toast(message);
                }
            });
        }
    }

    /**
     * Finds the stored job in JOBS by linear search; an empty job or one not in the list leaves
     * the picker at index 0, the first entry.
     */
    private void showJobPicker(){
        String curJob=UserManager.getJob();

        int curPosition=0;
        if(!TextUtils.isEmpty(curJob)) {
            for (int i = 0; i < JOBS.length; i++) {
                if (JOBS[i].equals(curJob)) {
                    curPosition = i;
                    break;
                }
            }
        }

        if(jobPicker==null){
            jobPicker=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes JOBS directly, because the picker was given JOBS in the
                    // same order.
                    updateJob(JOBS[options1]);
                }
            }).
                    setContentTextSize(20).
                    setLineSpacingMultiplier(2f).
                    setTitleBgColor(Color.WHITE).
                    setSubmitColor(color(R.color.app_blue)).
                    setCancelColor(color(R.color.app_gray_dark)).
                    build();
            jobPicker.setPicker(Arrays.asList(JOBS));
        }

        jobPicker.setSelectOptions(curPosition);
        jobPicker.show();

    }

    /**
     * Skips the request when the chosen job equals the cached one.
     */
    private void updateJob(final String job){
        if(!job.equals(UserManager.getJob())){
            UserRegisterInfo info=new UserRegisterInfo();
            info.job=job;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvProfession.setTextColor(color(R.color.app_gray));
                    tvProfession.setText(job);
                    UserManager.updateJob(job);
                }

                @Override
                public void onFailure(int code, String message, HttpResponse response) {
                    Progress.dismissProgress();
                    toast(message);
                }
            });
        }
    }

    /**
     * The multi-picker keeps its listener across shows; before each show the stored comma-joined
     * hobbies are split and marked as chosen.
     */
    private void showHobbyPicker(){
        if(hobbyPicker==null){
            hobbyPicker=new MultiPickerView(mContext, Arrays.asList(HOBBIES));
            hobbyPicker.setOnMultiChooseListener(new MultiPickerView.OnMultiChooseListener() {
                @Override
                public void onSelectedItem(List<String> selection) {
                    updateHobby(selection);
                }
            });
        }

        String hobby= UserManager.getHobby();
        String[] hobbies=(hobby.split(","));
        hobbyPicker.setChoosedItems(Arrays.asList(hobbies));
        hobbyPicker.show();
    }

    /**
     * An empty selection is refused with a toast and nothing is sent. Otherwise items are joined
     * with commas and no trailing separator, so two hobbies give "a,b".
     */
    private void updateHobby(final List<String> selection){
        if(CollectionUtil.isEmpty(selection)){
            toast("请选择爱好");
            return;
        }

        final StringBuilder hobbyBuilder=new StringBuilder();
        int size=selection.size();
        for(int i=0;i<size;i++){
            hobbyBuilder.append(selection.get(i));
            if(i<size-1){
                hobbyBuilder.append(",");
            }
        }

        UserRegisterInfo info=new UserRegisterInfo();
        info.hobby=hobbyBuilder.toString();
        Progress.showProgress(mContext);
        AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                Progress.dismissProgress();
                toast("修改成功");
                // The cache is updated before formatting, because formatHobby reads from
                // UserManager rather than from the selection.
                UserManager.updateHobby(hobbyBuilder.toString());
                tvHobby.setTextColor(color(R.color.app_gray));
                tvHobby.setText(formatHobby());
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                toast(message);
            }
        });
    }

    /**
     * Turns the stored comma-joined hobby string into display text by joining its parts with the
     * list separator; "a,b,c" becomes "a、b、c".
     */
    private String formatHobby(){
        StringBuilder hobbyBuilder=new StringBuilder();
        String hobby= UserManager.getHobby();
        String[] hobbies=(hobby.split(","));
        if(hobbies.length==0){
            return "";
        }

        int position = 0;
        int size = hobbies.length;
        for(String h : hobbies){
            hobbyBuilder.append(h);
            if(position<size-1){
                hobbyBuilder.append("、");
            }
            position++;
        }

        return hobbyBuilder.toString();
    }

    /**
     * Same pattern as showHobbyPicker for movie types: build once, then preselect the stored
     * comma-joined values on each show.
     */
    private void showMovieTypePicker(){
        if(movieTypePicker==null){
            movieTypePicker=new MultiPickerView(mContext, Arrays.asList(MOVIE_TYPES));
            movieTypePicker.setOnMultiChooseListener(new MultiPickerView.OnMultiChooseListener() {
                @Override
                public void onSelectedItem(List<String> selection) {
                    updateMovieType(selection);
                }
            });
        }

        String movieType=UserManager.getHobbyMovieType();
        String[] movieTypes=movieType.split(",");
        movieTypePicker.setChoosedItems(Arrays.asList(movieTypes));
        movieTypePicker.show();
    }

    /**
     * Rejects an empty selection, otherwise comma-joins it and sends it as hobbyMovieType.
     */
    private void updateMovieType(final List<String> selection){
        if(CollectionUtil.isEmpty(selection)){
            toast("请选择喜欢的影片类型");
            return;
        }

        final StringBuilder movieTypeBuilder=new StringBuilder();
        int size=selection.size();
        for(int i=0;i<size;i++){
            movieTypeBuilder.append(selection.get(i));
            if(i<size-1){
                movieTypeBuilder.append(",");
            }
        }

        UserRegisterInfo info=new UserRegisterInfo();
        info.hobbyMovieType=movieTypeBuilder.toString();
        Progress.showProgress(mContext);
        AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                Progress.dismissProgress();
                toast("修改成功");
                // The cache is written first, because formatMovieType reads the stored string.
                UserManager.updateHobbyMovieType(movieTypeBuilder.toString());
                tvMovie.setTextColor(color(R.color.app_gray));
                tvMovie.setText(formatMovieType());
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                toast(message);
            }
        });
    }

    /**
     * Display form of the stored movie types, joined with the list separator in place of commas.
     */
    private String formatMovieType(){
        StringBuilder movieTypeBuilder=new StringBuilder();
        String movieType=UserManager.getHobbyMovieType();
        String[] movieTypes=movieType.split(",");
        if(movieTypes.length==0){
            return "";
        }

        int position = 0;
        int size = movieTypes.length;
        for(String mType : movieTypes){
            movieTypeBuilder.append(mType);
            if(position<size-1){
                movieTypeBuilder.append("、");
            }

            position++;
        }

        return movieTypeBuilder.toString();
    }

    /**
     * Bottom sheet with male, female and cancel buttons. It is a non-static inner class so its
     * clicks can call the activity's changeSex.
     */
    class ChooseSexDialog extends Dialog implements View.OnClickListener{
        private Context mContext;

        ChooseSexDialog(Context context) {
            super(context,R.style.Dialog);
            mContext=context;
        }

        /**
         * The content is inflated here, on first show, so the buttons exist only after that. The
         * window is set to full width and placed at the bottom with a slide-in animation.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            View view= ViewUtil.inflate(mContext, R.layout.dialog_choose_sex);
            view.findViewById(R.id.btn_male).setOnClickListener(this);
            view.findViewById(R.id.btn_female).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            setContentView(view);

            setCanceledOnTouchOutside(true);
            setCancelable(true);
            if (getWindow() != null) {
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
                getWindow().setGravity(Gravity.BOTTOM);
            }
        }

        /**
         * Male sends "1" and female sends "0"; each choice closes the dialog right after the
         * request starts.
         */
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btn_male:
                    changeSex("1");
                    dismiss();
                    break;
                case R.id.btn_female:
                    changeSex("0");
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Shows progress and sends the update only when the chosen code differs from the cached one;
     * updateSex dismisses that progress in both callbacks.
     */
    private void changeSex(final String sex){
        if(!sex.equals(UserManager.getUserSex())){
            Progress.showProgress(mContext);
            updateSex(sex);
        }
    }

    /**
     * On success the cache is updated and the whole screen repainted, so the sex row is redrawn
     * from the new cached value.
     */
    private void updateSex(final String sex){
        UserRegisterInfo info=new UserRegisterInfo();
        info.sex=sex;
        AccountQuery.updateUserDetail(mContext, info, new com.brivezo.net.Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                Progress.dismissProgress();
                toast(R.string.status_update_sex_success);
                UserManager.updateUserSex(sex);
                refreshUserInfo();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                toast(message);
            }
        });
    }
}
