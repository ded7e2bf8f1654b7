/*
 * Shows and edits the signed-in user's profile. Each row is filled from values cached in
 * UserManager, and each tap opens a dialog, picker or another screen for that value. A chosen
 * value is sent through AccountQuery.updateUserDetail as a UserRegisterInfo holding just that
 * field. Only on success are the cache and the row updated; on failure the server message is
 * shown. Every Progress.showProgress is paired with dismissProgress in both callbacks, and on each
 * resume the rows are redrawn from the cache and again when the server's detail arrives.
 */
package com.brivezo.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.dialogs.MultiChooseDialog;
import com.brivezo.dialogs.PickImageDialog;
import com.brivezo.dialogs.picker.PickerDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.City;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FileUtil;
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
 * View fields are package-private because the generated ViewBinder assigns them directly.
 */
public class ActivityAccountEdit extends ActivityBaseCommonTitle {

    @Bind(R.id.tv_id)
    TextView tvId;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.lay_birthday)
    RelativeLayout layBirthday;
    @Bind(R.id.tv_height)
    TextView tvHeight;
    @Bind(R.id.tv_weight)
    TextView tvWeight;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.tv_profession)
    TextView tvProfession;
    @Bind(R.id.tv_hobby)
    TextView tvHobby;
    @Bind(R.id.tv_cinema)
    TextView tvCinema;
    @Bind(R.id.tv_movie)
    TextView tvMovie;
    @Bind(R.id.tv_sign)
    TextView tvSign;

    /**
     * Each dialog is created on the first tap of its row and reused, so later taps show the same
     * instance.
     */
    private ChooseSexDialog sexDialog;
    /**
     * Kept after the first avatar tap, because onActivityResult hands every result other than the
     * city request to it.
     */
    private ImagePicker imagePicker;
    /**
     * Square target size for the avatar, set in onCreate and used both for the normal display and
     * for the reload after an upload.
     */
    private ImageSize avatarSize;
    private PickerDialog heightDialog, weightDialog, jobDialog;
    private MultiChooseDialog hobbyDialog, movieTypeDialog;

    /**
     * Inclusive bounds of the picker lists: 100..210 gives 111 height entries and 40..200 gives
     * 161 weight entries, each labelled with its unit.
     */
    private static final int HEIGHT_MIN = 100, HEIGHT_MAX = 210;
    private static final int WEIGHT_MIN = 40, WEIGHT_MAX = 200;

    /**
     * The chosen string itself is sent and cached as the job, so showJobPicker can preselect it by
     * the cached value.
     */
    private static final String[] JOBS = {"信息技术", "金融保险", "商业服务", "建筑地产", "工程制造",
            "交通运输", "文化传媒", "娱乐体育", "公共事业", "学生", "其他"};
    /**
     * Options for the two multi-choose dialogs. A selection is stored as one comma-joined string
     * of these labels and split on commas again to preselect.
     */
    private static final String[] HOBBIES = {"美食", "动漫", "摄影", "电影", "体育", "财经", "音乐",
            "游戏", "科技", "旅游", "文学", "公益", "汽车", "时尚", "宠物"};
    private static final String[] MOVIE_TYPES = {"爱情", "喜剧", "动作", "剧情", "动画", "科幻", "音乐",
            "青春", "文艺", "战争", "犯罪", "恐怖", "悬疑", "惊悚", "纪录片"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        // Binding must follow setContentView, because the binder looks the ids up in the layout
        // just set; called earlier it fails on the first required view.
        ButterKnife.bind(this);

        // The dimension is converted to pixels once and used for both width and height.
        int size = dimen2px(R.dimen.default_avatar_size);
        avatarSize = new ImageSize(size, size);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cached values are drawn first so the screen fills at once; loadUserDetail then redraws
        // the rows when the server answers.
        refreshUserInfo();
        loadUserDetail();
    }

    /**
     * Redraws every row from UserManager. Height, weight, location, job, hobby, cinema and movie
     * rows show the prompt in orange when unset and their value in gray otherwise; the other rows
     * change only their text.
     */
    private void refreshUserInfo() {
        ImageLoader.getInstance().displayImage(UserManager.getHeadimg(),
                ivAvatar, avatarSize);
        tvId.setText(UserManager.getUid());

        // A null or empty nickname sets an empty label, so an older value does not stay on screen
        // after a refresh.
        String nickname = UserManager.getUserDetailNickname();
        if (!TextUtils.isEmpty(nickname)) {
            tvNickname.setText(nickname);
        } else {
            tvNickname.setText("");
        }

        // isSexFemale returns a Boolean that can be null; null leaves the label blank instead of
        // picking either sex.
        Boolean isFemale = ModelHelper.isSexFemale(UserManager.getUserSex());
        if (isFemale != null && isFemale) {
            tvSex.setText("女");
        } else if (isFemale != null && !isFemale) {
            tvSex.setText("男");
        } else {
            tvSex.setText("");
        }

        String month = UserManager.getBirthMonth();
        String date = UserManager.getBirthDate();
        // Month and date are stored as separate strings and both must be present. The Calendar
        // keeps the current year and time, which only feed the constellation calculation.
        if (!TextUtil.isEmpty(month) && !TextUtil.isEmpty(date)) {
            Calendar calendar = Calendar.getInstance();
            // Stored months are 1-based while Calendar.MONTH is 0-based: month "3" with date "21"
            // sets MONTH 2 and DAY_OF_MONTH 21.
            calendar.set(Calendar.MONTH, NumberUtil.parseInt(month) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, NumberUtil.parseInt(date));

            tvBirthday.setText(strings("%1$s月%2$s日  %3$s", month, date,
                    TimeUtil.calcConstellation(calendar.getTimeInMillis())));
            // Once a birthday is set the row is disabled, so it no longer opens the birthday
            // screen; it is enabled only while the birthday is missing.
            layBirthday.setEnabled(false);
        } else {
            tvBirthday.setText("添加生日信息");
            layBirthday.setEnabled(true);
        }

        // A height of "0" counts as unset just like an empty string; weight below follows the same
        // rule.
        if (TextUtils.isEmpty(UserManager.getHeight())
                || "0".equals(UserManager.getHeight())) {
            tvHeight.setTextColor(color(R.color.app_orange));
            tvHeight.setText("请填写");
        } else {
            tvHeight.setTextColor(color(R.color.app_gray));
            tvHeight.setText(string("%scm", UserManager.getHeight()));
        }

        if (TextUtils.isEmpty(UserManager.getWeight())
                || "0".equals(UserManager.getWeight())) {
            tvWeight.setTextColor(color(R.color.app_orange));
            tvWeight.setText("请填写");
        } else {
            tvWeight.setTextColor(color(R.color.app_gray));
            tvWeight.setText(string("%skg", UserManager.getWeight()));
        }

        // A null city, an empty id or the id "0" all show the prompt instead of a city name.
        City city = UserManager.getLocation();
        if (city == null || TextUtils.isEmpty(city.getCityId()) || "0".equals(city.getCityId())) {
            tvLocation.setTextColor(color(R.color.app_orange));
            tvLocation.setText("请填写");
        } else {
            tvLocation.setTextColor(color(R.color.app_gray));
            tvLocation.setText(city.getCityName());
        }

        if (TextUtils.isEmpty(UserManager.getJob())) {
            tvProfession.setTextColor(color(R.color.app_orange));
            tvProfession.setText("请填写");
        } else {
            tvProfession.setTextColor(color(R.color.app_gray));
            tvProfession.setText(UserManager.getJob());
        }
        if (TextUtils.isEmpty(UserManager.getHobby())) {
            tvHobby.setTextColor(color(R.color.app_orange));
            tvHobby.setText("请填写");
        } else {
            tvHobby.setTextColor(color(R.color.app_gray));
            // The cached value is comma-separated; formatHobbies turns it into the display form.
            tvHobby.setText(formatHobbies());
        }
        if (TextUtils.isEmpty(UserManager.getOftenCinema())) {
            tvCinema.setTextColor(color(R.color.app_orange));
            tvCinema.setText("请填写");
        } else {
            tvCinema.setTextColor(color(R.color.app_gray));
            tvCinema.setText(UserManager.getOftenCinema());
        }
        if (TextUtils.isEmpty(UserManager.getHobbyMovieType())) {
            tvMovie.setTextColor(color(R.color.app_orange));
            tvMovie.setText("请填写");
        } else {
            tvMovie.setTextColor(color(R.color.app_gray));
            tvMovie.setText(formatMovieTypes());
        }
        if (TextUtils.isEmpty(UserManager.getSignature())) {
            tvSign.setText("请填写");
        } else {
            tvSign.setText(UserManager.getSignature());
        }
    }

    /**
     * Fetches the user record for the cached uid. On success its detail replaces the cached one
     * and all rows are redrawn; only onSuccess is overridden here.
     */
    private void loadUserDetail() {
        AccountQuery.queryUserDetail(mContext, UserManager.getUid(),
                new Callback<User>() {
                    @Override
                    public void onSuccess(User data, HttpResponse response) {
                        UserManager.updateUserDetail(data.getDetail());
                        refreshUserInfo();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent results) {
        super.onActivityResult(requestCode, resultCode, results);

        // 4002 is the request code onClick uses for the city chooser; any other code goes to the
        // image picker.
        if (requestCode == 4002) {
            if (resultCode == RESULT_OK && results != null) {
                City city = results.getParcelableExtra("extra_result_data");
                // The update is sent only when no city is cached or the chosen city id differs
                // from the cached one, so picking the same city does nothing. The progress started
                // here is dismissed by updateLocation's callbacks.
                if (city != null && (UserManager.getLocation() == null
                        || !city.getCityId().equals(UserManager.getLocation().getCityId()))) {
                    Progress.showProgress(mContext);
                    updateLocation(city);
                }
            }
        } else if (imagePicker != null) {
            imagePicker.dismissProgressDialog();
            // A null path ends the handling with no upload.
            String savePath = imagePicker.onActivityResult(requestCode, resultCode, results);
            if (savePath != null) {
                // The picked file is copied to the upload path, and that copy is what gets sent; a
                // failed copy shows an error toast and skips the upload.
                String uploadPath = ImagePicker.getUploadPath(mContext);
                if (FileUtil.copyFile(savePath, uploadPath)) {
                    updateAvatar(uploadPath);
                } else {
                    toast("图片获取失败，请您稍后重试..");
                }
            }
        }
    }

    /**
     * Sends only the city id and name. The label and the cached city change after the server
     * accepts them, and the progress shown in onActivityResult is dismissed on either outcome.
     */
    private void updateLocation(final City city) {
        UserRegisterInfo info = new UserRegisterInfo();
        info.cityId = city.getCityId();
        info.cityName = city.getCityName();

        AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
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
     * Sends the local file path as headImg; the reply's getImgHead value is then used as the
     * avatar URL.
     */
    private void updateAvatar(String path) {
        UserRegisterInfo info = new UserRegisterInfo();
        info.headImg = path;

        Progress.showProgress(mContext);
        AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                // The cached detail gets the new URL only when the reply has one and a detail is
                // cached. The avatar is reloaded from the reply either way.
                if(!TextUtil.isEmpty(data.getImgHead()) && UserManager.getUserDetail() != null) {
                    UserDetail detail = UserManager.getUserDetail();
                    detail.setHeadimg(data.getImgHead());
                    UserManager.updateAvatar(detail);
                }
                loadAvatar(data.getImgHead());
                // Progress is dismissed as soon as the image load is started, not when it
                // completes.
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
     * Loads the URL at avatarSize into the avatar view, blanking the view while loading and on
     * failure. The success toast appears only after a completed load, so a failed image load after
     * a successful upload shows no toast.
     */
    private void loadAvatar(String url) {
        ImageLoader.getInstance().loadImage(mContext, url, avatarSize,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                        ivAvatar.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadCompleted(Uri uri, Bitmap bitmap) {
                        super.onLoadCompleted(uri, bitmap);
                        // A bitmap that BitmapUtil.isEnable rejects is not shown, but the success
                        // toast still follows.
                        if (BitmapUtil.isEnable(bitmap)) {
                            ivAvatar.setImageBitmap(bitmap);
                        }
                        toast(R.string.status_update_avatar_success);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        ivAvatar.setImageBitmap(null);
                    }
                });
    }

    /**
     * One handler serves all twelve rows and picks the action by view id. The nickname, birthday,
     * cinema and signature rows open another screen with a key naming the field; this screen
     * changes nothing for them until onResume redraws the rows.
     */
    @OnClick({R.id.lay_avatar, R.id.lay_nickname, R.id.lay_sex, R.id.lay_birthday,
            R.id.lay_height, R.id.lay_weight, R.id.lay_location, R.id.lay_profession,
            R.id.lay_hobby, R.id.lay_cinema, R.id.lay_movie, R.id.lay_sign})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.lay_avatar:
                if (imagePicker == null) {
                    // Built once and kept, so onActivityResult can forward results to the same
                    // instance that started the pick.
                    imagePicker = new ImagePicker(this, 640, 640, 75);
                }
                PickImageDialog.create(mContext, imagePicker, "设置头像?").show();
                break;

            case R.id.lay_nickname:
                ActivityCtrl.gotoSettingAccount(this, "changeNickname");
                break;

            case R.id.lay_sex:
                if (sexDialog == null) {
                    sexDialog = new ChooseSexDialog(mContext);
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
                intent = new Intent(mContext, ActivityChooseCity.class);
                // The extra uses the same key under which onActivityResult reads the chosen City,
                // and the request code must stay 4002 to match the check there.
                intent.putExtra("extra_result_data", true);
                startActivityForResult(intent, 4002);
                break;

            case R.id.lay_profession:
                showJobPicker();
                break;

            case R.id.lay_hobby:
                showHobbyDialog();
                break;

            case R.id.lay_cinema:
                ActivityCtrl.gotoSettingAccount(this, "changeOftenCinema");
                break;

            case R.id.lay_movie:
                showMovieTypeDialog();
                break;

            case R.id.lay_sign:
                ActivityCtrl.gotoSettingAccount(this, "changeSign");
                break;
        }
    }

    /**
     * The item list is rebuilt on every call but only used when the dialog is first created.
     */
    private void showHeightPicker() {
        List<String> items = new ArrayList<>();
        for (int height = HEIGHT_MIN; height <= HEIGHT_MAX; height++) {
            items.add(height + "cm");
        }
        if (heightDialog == null) {
            heightDialog = new PickerDialog(mContext, items);
            heightDialog.setIOnPickerSelectListener(new PickerDialog.IOnPickerSelectListener() {
                @Override
                public void onSelectedItem(int index, String result) {
                    updateHeight(result);
                }
            });
        }

        // An unset height preselects 170. The selection label is built like the items, so a height
        // of 175 gives "175cm".
        String height = UserManager.getHeight();
        if (TextUtils.isEmpty(height) || "0".equals(height)) {
            height = "170";
        }
        heightDialog.setPickerSelection(height + "cm");
        heightDialog.show();
    }

    /**
     * Strips the unit, so "175cm" becomes "175", and sends nothing when that equals the cached
     * height. On success the label shows the picker string with its unit, while the cache takes
     * the bare number that refreshUserInfo expects.
     */
    private void updateHeight(final String result) {
        final String height = result.replace("cm", "");
        if (!height.equals(UserManager.getHeight())) {
            UserRegisterInfo info = new UserRegisterInfo();
            info.height = height;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvHeight.setTextColor(color(R.color.app_gray));
                    tvHeight.setText(result);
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
     * Works like showHeightPicker over 40..200 kg, preselecting 60 when no weight is set.
     */
    private void showWeightPicker() {
        List<String> items = new ArrayList<>();
        for (int weight = WEIGHT_MIN; weight <= WEIGHT_MAX; weight++) {
            items.add(weight + "kg");
        }
        if (weightDialog == null) {
            weightDialog = new PickerDialog(mContext, items);
            weightDialog.setIOnPickerSelectListener(new PickerDialog.IOnPickerSelectListener() {
                @Override
                public void onSelectedItem(int index, String result) {
                    updateWeight(result);
                }
            });
        }

        String weight = UserManager.getWeight();
        if (TextUtils.isEmpty(weight) || "0".equals(weight)) {
            weight = "60";
        }
        weightDialog.setPickerSelection(weight + "kg");
        weightDialog.show();
    }

    /**
     * Same flow as updateHeight: "72kg" is sent and cached as "72", and an unchanged weight sends
     * no request.
     */
    private void updateWeight(final String result) {
        final String weight = result.replace("kg", "");
        if (!weight.equals(UserManager.getWeight())) {
            UserRegisterInfo info = new UserRegisterInfo();
            info.weight = weight;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvWeight.setTextColor(color(R.color.app_gray));
                    tvWeight.setText(result);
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
     * Preselects the cached job string; since the job list is fixed, the dialog is built once with
     * it.
     */
    private void showJobPicker() {
        if (jobDialog == null) {
            jobDialog = new PickerDialog(mContext, Arrays.asList(JOBS));
            jobDialog.setIOnPickerSelectListener(new PickerDialog.IOnPickerSelectListener() {
                @Override
                public void onSelectedItem(int index, String result) {
                    updateJob(result);
                }
            });
        }
        jobDialog.setPickerSelection(UserManager.getJob());
        jobDialog.show();
    }

    /**
     * A job equal to the cached one sends nothing; otherwise the chosen label is sent, cached and
     * shown as is.
     */
    private void updateJob(final String result) {
        if (!result.equals(UserManager.getJob())) {
            UserRegisterInfo info = new UserRegisterInfo();
            info.job = result;
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    tvProfession.setTextColor(color(R.color.app_gray));
                    tvProfession.setText(result);
                    UserManager.updateJob(result);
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
     * The cached hobby string is split on commas to preselect. An empty string splits into one
     * empty entry, not into none.
     */
    private void showHobbyDialog() {
        if (hobbyDialog == null) {
            hobbyDialog = new MultiChooseDialog(mContext, Arrays.asList(HOBBIES));
            hobbyDialog.setIOnMultiChooseListener(new MultiChooseDialog.IOnMultiChooseListener() {
                @Override
                public void onSelectedItem(List<String> items) {
                    updateHobbies(items);
                }
            });
        }

        String hobby = UserManager.getHobby();
        String[] list = hobby.split(",");

        hobbyDialog.setChoosedItems(Arrays.asList(list));
        hobbyDialog.show();
    }

    /**
     * An empty selection only shows a prompt and sends nothing. Otherwise the items are joined
     * with commas, e.g. [a, b, c] gives "a,b,c". The result is not compared with the cached value,
     * so choosing the same set sends it again.
     */
    private void updateHobbies(List<String> items) {
        if (CollectionUtil.isEmpty(items)) {
            toast("请选择爱好");
        } else {
            final StringBuilder builder = new StringBuilder();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                builder.append(items.get(i));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            UserRegisterInfo info = new UserRegisterInfo();
            info.hobby = builder.toString();
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    // The cache is updated before the label because formatHobbies reads the value
                    // back from UserManager.
                    UserManager.updateHobby(builder.toString());
                    tvHobby.setTextColor(color(R.color.app_gray));
                    tvHobby.setText(formatHobbies());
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
     * Turns the comma-separated cached hobbies into the display form joined with "、", so "a,b"
     * becomes "a、b". The early empty return only happens when splitting leaves no entries, as for
     * ","; an empty string gives one empty entry, and the loop then returns an empty result.
     */
    private String formatHobbies() {
        StringBuilder builder = new StringBuilder();
        String hobby = UserManager.getHobby();
        String[] strArray = hobby.split(",");

        if (strArray.length == 0) {
            return "";
        } else {
            int size = strArray.length;
            for (int i = 0; i < size; i++) {
                builder.append(strArray[i]);
                if (i < size - 1) {
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same as showHobbyDialog, but over MOVIE_TYPES and the cached movie-type string.
     */
    private void showMovieTypeDialog() {
        if (movieTypeDialog == null) {
            movieTypeDialog = new MultiChooseDialog(mContext, Arrays.asList(MOVIE_TYPES));
            movieTypeDialog.setIOnMultiChooseListener(new MultiChooseDialog.IOnMultiChooseListener() {
                @Override
                public void onSelectedItem(List<String> items) {
                    updateMovieTypes(items);
                }
            });
        }

        String typeStr = UserManager.getHobbyMovieType();
        String[] list = typeStr.split(",");

        movieTypeDialog.setChoosedItems(Arrays.asList(list));
        movieTypeDialog.show();
    }

    /**
     * Mirrors updateHobbies for movie types: an empty selection prompts, and otherwise the
     * comma-joined list is sent without comparison and cached before formatMovieTypes redraws the
     * label.
     */
    private void updateMovieTypes(List<String> items) {
        if (CollectionUtil.isEmpty(items)) {
            toast("请选择喜欢的影片类型");
        } else {
            final StringBuilder builder = new StringBuilder();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                builder.append(items.get(i));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            UserRegisterInfo info = new UserRegisterInfo();
            info.hobbyMovieType = builder.toString();
            Progress.showProgress(mContext);
            AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
                @Override
                public void onSuccess(User data, HttpResponse response) {
                    Progress.dismissProgress();
                    toast("修改成功");
                    UserManager.updateHobbyMovieType(builder.toString());
                    tvMovie.setTextColor(color(R.color.app_gray));
                    tvMovie.setText(formatMovieTypes());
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
     * Same conversion as formatHobbies, applied to the cached movie-type string.
     */
    private String formatMovieTypes() {
        StringBuilder builder = new StringBuilder();
        String type = UserManager.getHobbyMovieType();
        String[] strArray = type.split(",");

        if (strArray.length == 0) {
            return "";
        } else {
            int size = strArray.length;
            for (int i = 0; i < size; i++) {
                builder.append(strArray[i]);
                if (i < size - 1) {
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }

    // 性别选择弹窗
    class ChooseSexDialog extends Dialog implements View.OnClickListener {
        /**
         * Kept for inflating the layout in onCreate, which runs later when the dialog is first
         * shown.
         */
        private Context context;

        public ChooseSexDialog(Context context) {
            // R.style.Dialog supplies the dialog theme; the window size and position are set in
            // onCreate.
            super(context, R.style.Dialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            View contentView = ViewUtil.inflate(context, R.layout.dialog_choose_sex);

            // Listeners go on the inflated view before it becomes the content. The window is then
            // stretched to full width, sized to its content and placed at the bottom with its
            // enter animation.
            contentView.findViewById(R.id.btn_male).setOnClickListener(this);
            contentView.findViewById(R.id.btn_female).setOnClickListener(this);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

            setContentView(contentView);

            // Tapping outside or pressing back closes the dialog without changing the sex.
            setCanceledOnTouchOutside(true);
            setCancelable(true);

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        @Override
        public void onClick(View view) {
            // Each choice dismisses the dialog, while the request runs through the outer
            // activity's changeSex, which this inner class can call directly.
            switch (view.getId()) {
                case R.id.btn_male:
                    // The value sent is "1" for male and "0" for female. refreshUserInfo then reads the
                    // stored value through isSexFemale.
                    changeSex("1");
                    this.dismiss();
                    break;

                case R.id.btn_female:
                    changeSex("0");
                    this.dismiss();
                    break;

                case R.id.btn_cancel:
                    this.dismiss();
                    break;
            }
        }
    }

    /**
     * Skips the request when the chosen value equals the cached one. The progress shown here is
     * dismissed in updateSex's callbacks, so the two must stay paired.
     */
    private void changeSex(final String sex) {
        if (!sex.equals(UserManager.getUserSex())) {

            Progress.showProgress(mContext);
            updateSex(sex);
        }
    }

    /**
     * On success the new value is cached and every row is redrawn, which turns it into the label
     * through isSexFemale. On failure only the server message is shown.
     */
    private void updateSex(final String sex) {
        UserRegisterInfo postParam = new UserRegisterInfo();
        postParam.sex = sex;
        AccountQuery.updateUserDetail(mContext, postParam, new Callback<User>() {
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

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
