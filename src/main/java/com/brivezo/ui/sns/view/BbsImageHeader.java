/*
 * A detail header for an image article. Setup stores the article, binds the author info and text,
 * and then builds one full-width ImageView per file of the first image entry of type 1, each at a
 * 4:3 height. Every image view carries its index as a tag, and a click hands that index, together
 * with the shared imageUrls list, to the header listener.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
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

import java.util.ArrayList;
import java.util.List;

/**
 * header of bbs image type.
 */
public class BbsImageHeader extends BbsDetailHeader implements View.OnClickListener {

    @BindView(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lay_images)
    LinearLayout layImages;

    /**
     * This list is refilled on each setup and passed by reference to the click listener, so a
     * later setup changes what an earlier receiver sees.
     */
    private List<String> imageUrls = new ArrayList<>();

    public BbsImageHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_sns_image_layout, this, true);

        ButterKnife.bind(this, this);
    }

    @Override
    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        super.setupWithBbsArticle(bbsArticle);

        if(bbsArticle != null){
            setupUserInfo(bbsArticle);

            //images
            imageUrls.clear();
            boolean hasImage = false;
            // Only the first entry with type 1 supplies files; the break ignores any later
            // entries.
            for(BbsImage image : bbsArticle.getImages()){
                if(image.getType() == 1){
                    CollectionUtil.addAll(imageUrls, image.getFiles());
                    hasImage = true;
                    break;
                }
            }

            if(hasImage){
                // Old image views are removed before rebuilding, so a repeated setup does not
                // duplicate them.
                layImages.removeAllViews();
                layImages.setVisibility(VISIBLE);

                ImageLoader imageLoader = ImageLoader.getInstance();

                //images are shown at a 4:3 ratio.
                int width = Configurators.getScreenWidth(getContext())
                        - ResourceUtil.dimen2px(getContext(), R.dimen.activity_padding_horizontal) * 2;
                int height = width * 3 / 4;
                int margin = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp10);
                ImageView new_image;
                int count = CollectionUtil.size(imageUrls);
                for(int idx = 0; idx < count; idx++){
                    new_image = new ImageView(getContext());
                    new_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    new_image.setBackgroundResource(R.drawable.default_loading_gray_light);
                    // The index tag is the only link from a clicked view back to its URL position
                    // in onClick.
                    new_image.setTag(com.brivezo.core.R.id.first, idx);
                    new_image.setOnClickListener(this);
                    imageLoader.displayImage(imageUrls.get(idx), new_image, new ImageSize(width, height));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    // Every image except the last gets a bottom margin, so there is spacing only
                    // between images.
                    if(idx < count - 1) {
                        params.bottomMargin = margin;
                    }

                    new_image.setLayoutParams(params);
                    layImages.addView(new_image);
                }
            }else{
                // Hides the area when no type 1 entry exists; views from a previous setup are then
                // left in the hidden layout.
                layImages.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setupUserInfo(BbsArticle bbsArticle) {
        super.setupUserInfo(bbsArticle);
        layUserInfo.bindData(bbsArticle);

        String content = BBSHelper.getArticleContent(bbsArticle);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(Html.fromHtml(content));
        }else{
            tvContent.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the generated image views register this listener, so the tag is always present
        // here.
        int position = (Integer) v.getTag(com.brivezo.core.R.id.first);
        if(mOnBBSDetailHeaderListener != null){
            mOnBBSDetailHeaderListener.onClickBBSImage(position, imageUrls);
        }
    }

}
