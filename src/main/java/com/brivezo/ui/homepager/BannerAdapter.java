package com.brivezo.ui.homepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.Banner;
import com.brivezo.util.CollectionUtil;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

    private final int bannerHeight;
    private Context mContext;
    private List<Banner> data;
    private IOnClickBannerListener listener;

    public BannerAdapter(Context context, List<Banner> data) {
        this.mContext = context;
        this.data = data;
        this.bannerHeight = Configurators.getScreenWidth(context) * 150 / 640;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(data);
    }

    public Banner getItem(int position) {
        return CollectionUtil.get(data, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.adapter_banner, null);
        ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        iv_banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));

        Banner item = getItem(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getImagePath(), iv_banner);
        }

        container.addView(view);
        view.setTag(item);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        Banner banner = (Banner) v.getTag();
        if (listener != null && banner != null && !TextUtils.isEmpty(banner.getTargetUrl())) {
            listener.onClickBanner(banner);
        }
    }

    public void setIOnClickBannerListener(IOnClickBannerListener listener) {
        this.listener = listener;
    }

    public interface IOnClickBannerListener {
        void onClickBanner(Banner banner);
    }
}
