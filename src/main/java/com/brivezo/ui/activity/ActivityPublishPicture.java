/*
 * Lets the user write text for a picture post and manage up to eight photos in a four-column grid,
 * then uploads the photos and creates the article. onCreate reads the article, paths and comment
 * from the launch intent. It then sizes the grid slots before filling them, since decoding scales
 * every photo to the computed thumbnail size. Tapping a photo offers deletion, and tapping the
 * slot after the last photo hands the current paths back to the caller. Commit chains a picture
 * upload into article creation under one progress dialog, then opens the success screen. Both a
 * confirmed exit and a successful publish delete the photo files.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.OrderCommentEvent;
import com.brivezo.ui.sns.CommentChoosePhotoDialog;
import com.brivezo.ui.sns.CommentDeletePhotoDialog;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.Attach;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityPublishPicture extends CommonActivity {

    @Bind(R.id.ibtn_close)
    ImageButton closeButton;
    @Bind(R.id.tv_title)
    TextView titleView;
    @Bind(R.id.btn_commit)
    Button commitButton;
    @Bind(R.id.lay_title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.edt_content)
    EditText contentEdit;

    /**
     * Parcelable read from the extra_data extra. It is given to BBSHelper for default text and to
     * createArticle, and its movieId is copied onto the published article.
     */
    private CreateArticle article;

    /**
     * Placeholder only. initPhotoViews() replaces it with a value based on screen width before any
     * bitmap is decoded.
     */
    private int thumbSize = 100; //缩略图大小

    /**
     * Eight fixed slots matching layout ids iv_0 to iv_7. At most eight photos show, and the slot
     * right after the last photo becomes the add button, so with eight photos there is no add
     * slot.
     */
    private ImageView[] photoViews = new ImageView[8]; //图片列表
    /**
     * Selected photo paths, replaced by the intent's list only when that list is non-empty. Order
     * decides slot positions, and deleteTempFiles deletes every file listed.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the slot index set in initPhotoViews().
            int position = (Integer) v.getTag();
            // Example with 3 photos: slots 0 to 2 open the delete dialog and slot 3 is the add
            // button. Slots 4 to 7 are invisible, so they get no taps.
            if (position < photoPaths.size()) {
                //弹出删除对话框
                CommentDeletePhotoDialog photoDialog = new CommentDeletePhotoDialog(mContext, photoPaths.get(position));
                photoDialog.setOnDeleteListener(new CommentDeletePhotoDialog.OnDeleteListener() {

                    @Override
                    public void onDelete(String path) {
                        // remove(Object) drops the first entry equal to the path. The refresh then
                        // moves later photos down one slot and moves the add button back.
                        photoPaths.remove(path);
                        refreshPhotoViews();
                    }
                });
                photoDialog.show();
            } else if (position == photoPaths.size()) {
                //关闭底部图片选择弹出框
                if (null != CommentChoosePhotoDialog.photoDialog) {
                    // The chooser dialog is reached through a static field, so it is dismissed
                    // before this screen returns its result.
                    CommentChoosePhotoDialog.photoDialog.dismiss();
                }

                //进入图文编辑状态
                Intent intent = new Intent(mContext, ActivitySendComment.class);
                intent.putExtra("extra_comment", "");
                intent.putStringArrayListExtra("extra_data", photoPaths);
                performBack(Activity.RESULT_OK, intent);
            }
        }
    };

    /**
     * Puts the article under extra_data, the paths under extra_path and the comment under
     * extra_comment; onCreate reads the same keys. A null or empty path list leaves photoPaths as
     * the empty default.
     */
    public static Intent createStartIntent(Context context, CreateArticle article, ArrayList<String> photoPaths, String comment) {
        Intent intent = new Intent(context, ActivityPublishPicture.class);
        intent.putExtra("extra_data", article);
        intent.putStringArrayListExtra("extra_path", photoPaths);
        intent.putExtra("extra_comment", comment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_picture);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        ArrayList<String> list = intent.getStringArrayListExtra("extra_path");
        if (!CollectionUtil.isEmpty(list)) {
            photoPaths = list;
        }
        article = intent.getParcelableExtra("extra_data");
        String comment = intent.getStringExtra("extra_comment");
        if (!TextUtil.isEmpty(comment)) {
            contentEdit.setText(comment);
        } else {
            // With no comment passed, the starting text comes from BBSHelper with type 0 and the
            // article.
            contentEdit.setText(BBSHelper.getEditTextByType(0, article));
        }
        // initPhotoViews must run first, because refreshPhotoViews uses the slot views it looks up
        // and decodes against the thumbSize it computes.
        initPhotoViews();

        refreshPhotoViews();
    }

    private void initPhotoViews() {
        //动态计算四列显示时图片大小
        thumbSize = (screenWidth() - dimen2px(com.brivezo.core.R.dimen.dp48)) / 4;

        //根据图片列表数量设置图片资源
        for (int i = 0; i < photoViews.length; i++) {
            // Ids are looked up by name, so the layout must define iv_0 through iv_7. The tag
            // holds the slot index that photoClickListener reads.
            int resId = ResourceUtil.getIdByName(mContext, "iv_" + String.valueOf(i));
            photoViews[i] = ButterKnife.findById(this, resId);
            photoViews[i].getLayoutParams().height = thumbSize;
            photoViews[i].getLayoutParams().width = thumbSize;
            photoViews[i].setTag(i);
            photoViews[i].setOnClickListener(photoClickListener);
        }
    }

    /**
     * Runs after setup and after each deletion, and decodes every shown photo again each time.
     */
    private void refreshPhotoViews() {
        for (int i = 0; i < photoViews.length; i++) {
            if (i < photoPaths.size()) {
                photoViews[i].setVisibility(View.VISIBLE);
                String photoPath = photoPaths.get(i);
                BitmapFactory.Options options = createDecodeOptions(photoPath);
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                photoViews[i].setImageBitmap(bitmap);
            } else if (i == photoPaths.size()) {
                photoViews[i].setVisibility(View.VISIBLE);
                // The add slot shows its drawable as background and clears the image. This removes
                // a bitmap left in that slot by a photo deleted since the last refresh.
                photoViews[i].setBackgroundResource(R.drawable.comment_add_photo);
                photoViews[i].setImageBitmap(null);
            } else {
                photoViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Two passes. This first decode only fills outWidth and outHeight, without allocating pixels.
     * The returned options then carry the sample size for the real decode in refreshPhotoViews.
     */
    private BitmapFactory.Options createDecodeOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight);

        return options;
    }

    /**
     * Takes the larger whole-number ratio of image side to thumbSize, so the decoded bitmap is
     * near thumbnail size on its longer side. Example with thumbSize 234: 4000x3000 gives ratios
     * 17 and 12, so the sample size is 17. A 200x150 image fits within the thumbnail and stays at
     * 1.
     */
    private int calculateSampleSize(int width, int height) {
        int sampleSize = 1; //缩放比例
        if (width > thumbSize || height > thumbSize) {
            int widthRatio = width / thumbSize;
            int heightRatio = height / thumbSize;

            // Use the larger of the two ratios, at least 1
            sampleSize = widthRatio < heightRatio ? heightRatio : widthRatio;
            if (sampleSize < 1) {
                sampleSize = 1;
            }
        }

        return sampleSize;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens the keyboard on the text field each time the screen resumes, passing a delay of
        // 200 to Utility.
        Utility.showSoftInputWindow(mContext, contentEdit, 200);
    }

    @Override
    public void performBackPressed() {
        // Exit only happens after confirmation; the cancel button is given no listener.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the screen posts the finish event and dismisses the static chooser.
                // It then finishes ActivitySendComment's static instance and returns
                // RESULT_CANCELED. Last, it deletes the photo files.
                EventBusManager.postEvent("event_tag_finish_activity", new BaseEvent<Void>());
                //关闭底部图片选择弹出框
                if (null != CommentChoosePhotoDialog.photoDialog) {
                    CommentChoosePhotoDialog.photoDialog.dismiss();
                }

                ActivitySendComment.instance.finish();
                performBack(Activity.RESULT_CANCELED);
                //删除临时采集文件
                deleteTempFiles();
            }
        };
        MovieDialog.showDialog(mContext, "确定要退出发布吗？", "确定", okListener, "取消", null);
    }

    /**
     * Deletes each file listed in photoPaths and ignores the result of each delete.
     */
    private void deleteTempFiles() {
        for (String photoPath : photoPaths) {
            new File(photoPath).delete();
        }
    }

    @Override
    protected void onFinishActivityTransitionAnim() {
        overridePendingTransition(R.anim.activity_finish_left_enter, R.anim.activity_finish_right_exit);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    /**
     * Reached through the binder's debounced listeners for the commit and close ids.
     */
    @OnClick({R.id.btn_commit, R.id.ibtn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // Only the trimmed text is required. Photos are not, so an empty photo list still
                // goes to upload.
                if (TextUtils.isEmpty(getContent())) {
                    toast("请输入文字");
                } else {
                    // The progress dialog stays up across both requests. It is dismissed in each
                    // failure callback and in the final success.
                    showProgressDialog();
                    uploadPhotos();
                }
                break;
            case R.id.ibtn_close:
                performBackPressed();
                break;
        }
    }

    /**
     * First request: uploads every path in photoPaths, and the attachments returned go to
     * publishArticle.
     */
    private void uploadPhotos() {
        SNSQuery.uploadPictures(mContext, photoPaths, new com.brivezo.net.Callback<List<Attach>>() {
            @Override
            public void onSuccess(List<Attach> attaches, HttpResponse response) {
                publishArticle(attaches);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    private void publishArticle(List<Attach> attaches) {
        // Sends type 1 and the current trimmed text together with the uploaded attachments and the
        // launch article.
        SNSQuery.createArticle(mContext, 1, getContent(), attaches, article, new com.brivezo.net.Callback<BbsArticle>() {
            @Override
            public void onSuccess(BbsArticle bbsArticle, HttpResponse response) {
                StatisticComponent.event(mContext, "sns_publish_post", "type", "图文");
                dismissProgressDialog();

                // The returned article gets the type, the text and the movie id, plus an author
                // built from the current user. The success screen then receives it.
                bbsArticle.setType(1);
                bbsArticle.setContent(getContent());
                bbsArticle.setMovieId(article.movieId);

                //组装bbs发表数据
                Author author = new Author();
                author.setHead(UserManager.getHeadimg());
                author.setUserId(UserManager.getUid());
                author.setUserName(UserManager.getUserDetailNickname());

                EventBusManager.postEvent("event_tag_order_comment", new OrderCommentEvent());
                bbsArticle.setAuthor(author);
                startActivity(ActivityBBSCommentSuccess.createStartIntent(mContext, bbsArticle));
                //删除临时采集文件
                deleteTempFiles();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    private String getContent() {
        // Trimmed, so text made only of spaces counts as empty in the commit check.
        return contentEdit.getText().toString().trim();
    }
}
