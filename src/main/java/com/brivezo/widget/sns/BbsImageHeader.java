/*
 * A post-detail header for image posts. Setting an article fills the author and content views,
 * then copies the files of the first image group of type 1 into imageUrls. For each URL it builds
 * a full-width ImageView at a 4:3 height, separated by margins. Each image stores its index as a
 * tag, and a tap reports that index with the whole URL list to the listener set on the base class.
 */
package com.brivezo.widget.sns;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.UserInfoLayout;

import java.util.ArrayList;
import java.util.List;

public class BbsImageHeader extends BbsDetailHeader implements View.OnClickListener {

    @Bind(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.lay_images)
    LinearLayout layImages;

    /**
     * Reused across setups. The same list instance is handed to the click listener, so a later
     * setup changes what the listener sees.
     */
    private List<String> imageUrls = new ArrayList<String>();

    public BbsImageHeader(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sns_image_detail, this, true);
        // Binding must follow inflation so the ids resolve to the just-added views.
        ButterKnife.bind(this, this);
    }

    @Override
    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        super.setupWithBbsArticle(bbsArticle);

        if(bbsArticle != null) {
            setupUserInfo(bbsArticle);

            // Cleared first so URLs from an earlier article do not mix with the new ones.
            imageUrls.clear();
            boolean hasImgWall = false;
            // 取第一个类型为 1 的图片组
            for (BbsImage bbsImage : bbsArticle.getImages()) {
                // Stops at the first matching group. Later type-1 groups are ignored.
                if (bbsImage.getType() == 1) {
                    hasImgWall = true;
                    CollectionUtil.addAll(imageUrls, bbsImage.getFiles());
                    break;
                }
            }

            if (hasImgWall) {
                // Removing old views keeps repeated setups from stacking images.
                layImages.removeAllViews();
                layImages.setVisibility(VISIBLE);

                ImageLoader imageLoader = ImageLoader.getInstance();
                // Screen width minus horizontal padding on both sides, with height at 3/4 of that.
                // For example, 1080 - 2 * 48 = 984 gives a height of 738.
                int width = Configurators.getScreenWidth(getContext()) - ResourceUtil.dimen2px(getContext(), R.dimen.activity_padding_horizontal) * 2;
                int height = width * 3 / 4;
                int padding = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp10);

                int count = CollectionUtil.size(imageUrls);
                for (int i = 0; i < count; ++i) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.drawable.default_loading_gray_light);

                    // The index stored here is what onClick reads back to tell the listener which
                    // image was tapped.
                    imageView.setTag(com.brivezo.core.R.id.first, i);
                    imageView.setOnClickListener(this);

                    imageLoader.displayImage(imageUrls.get(i), imageView, new ImageSize(width, height));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                    );
                    // Only gaps between images get a margin, so the last image has none below it.
                    if (i < count - 1) {
                        layoutParams.bottomMargin = padding;
                    }

                    imageView.setLayoutParams(layoutParams);

                    layImages.addView(imageView);
                }
            } else {
                layImages.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setupUserInfo(BbsArticle bbsArticle) {
        super.setupUserInfo(bbsArticle);

        layUserInfo.bindData(bbsArticle);

        String content = BBSHelper.getArticleContent(bbsArticle);
        if(!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(Html.fromHtml(content));
        } else {
            tvContent.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view this listener is attached to carries the index tag set in
        // setupWithBbsArticle. Taps are ignored when no listener is set.
        int index = (Integer) v.getTag(com.brivezo.core.R.id.first);
        if(mOnBBSDetailHeaderListener != null) {
            mOnBBSDetailHeaderListener.onClickBBSImage(index, imageUrls);
        }
    }
}
