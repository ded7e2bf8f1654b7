/*
 * Shows the logged-in user's red packets: a header with nickname, round avatar, total balance and
 * a notice about the last expiring packet, above a paged list filled by RedPacketAdapter. onCreate
 * builds the header first, because that step assigns the view fields that refreshUserInfo, the
 * avatar listener and the network callbacks write to. Pages are requested through
 * RedPacketQuery.redBalance ten at a time. Loading starts from onResume or from a login event on
 * the event bus, and in both cases only while the adapter is empty and a user is logged in.
 */
package com.brivezo.ui.bonus.bonusList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.redpacket.RedPacket;
import com.brivezo.net.query.RedPacketQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.bonus.ActivityRedPacketHelp;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityRedPacket extends CommonTitleActivity implements IOnRefreshListener {
    private PRMListView lv;

    private RedPacketAdapter adapter;

    private TextView tvTotalMoney;
    private ImageView ivAvatar;
    private TextView tvLastMessage;
    private View layMessage;

    private TextView tvNickName;

    private ImageSize avatarSize;
    /**
     * Keeps the header avatar round: the default drawable is shown rounded when loading starts and
     * when it fails, and a loaded bitmap replaces it only if BitmapUtil.isEnable accepts it,
     * otherwise the default stays.
     */
    private ImageLoadingListener avatarLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadStarted(Drawable defaultImg) {
            super.onLoadStarted(defaultImg);

            Bitmap bitmap = BitmapUtil.convertRoundedBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadCompleted(Uri imageUri, Bitmap img) {
            super.onLoadCompleted(imageUri, img);

            if (BitmapUtil.isEnable(img)) {
                Bitmap bitmap = BitmapUtil.convertRoundedBitmap(img);

                ivAvatar.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadFailed(Drawable defaultImg) {
            super.onLoadFailed(defaultImg);

            Bitmap bitmap = BitmapUtil.convertRoundedBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);

        // The same value is used for width and height, so the avatar is requested as a square.
        int avatarSize = dimen2px(R.dimen.homepager_header_avatar_size);
        this.avatarSize = new ImageSize(avatarSize, avatarSize);

        // Registered here and unregistered in onDestroy, so login events reach
        // onReceivedUserLoginEvent only while this activity exists.
        EventBusManager.register(this);

        adapter = new RedPacketAdapter(this);

        lv = (PRMListView)findById(com.brivezo.ptr.R.id.lv);
        // createHeaderView must run before refreshUserInfo below, since it assigns tvNickName and
        // ivAvatar.
        lv.addHeaderView(createHeaderView());
        lv.setAdapter(adapter);
        lv.getSetting().setLoadingTip(R.string.tip_loading_red_packet);
        lv.getSetting().setNoDataLabel(R.string.tip_no_red_packet);
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));

        refreshUserInfo();

        // 描述按钮
        layTitleBar.displayActionImage(R.drawable.bonus_help_oval, R.drawable.selector_bg_title_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCtrl.gotoActivitySimple(mContext, ActivityRedPacketHelp.class);
                    }
                });

        layTitleBar.setBackgroundResource(R.color.white);
        layTitleBar.setButtonBackground(R.drawable.selector_bg_title_button);
        layTitleBar.setBackViewColor(color(R.color.app_blue));
        layTitleBar.setTitleColor(color(R.color.app_gray_deep));

        // When nobody is logged in, no request is sent and a null result is handed to
        // ListViewHelper; the first load then comes from the login event.
        if (!UserManager.checkLogin(mContext)) {
            ListViewHelper.handleResult(lv, adapter, null);
        }
    }

    /**
     * 刷新用户相关信息（昵称、头像）
     */
    private void refreshUserInfo() {
        tvNickName.setText(UserManager.getUserDetailNickname());

        // The result is reported through avatarLoadingListener, which draws into ivAvatar.
        ImageLoader.getInstance().loadImage(mContext, UserManager.getUserDetail().getHeadimg(),
                avatarSize, avatarLoadingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The empty check keeps a return to this screen from reloading a list that already has
        // data.
        if (adapter.isEmpty() && UserManager.isLogin()) {
            lv.showLoadingProgress();
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private View createHeaderView() {
        View header = ViewUtil.inflate(this, R.layout.header_redpacket);
        tvNickName = (TextView)header.findViewById(R.id.tv_nickname);
        ImageView ivTop = (ImageView)header.findViewById(R.id.iv_top);
        // The banner height keeps a 152:640 ratio to the screen width using integer division, so a
        // 1080-pixel screen gives 1080 * 152 / 640 = 256 pixels.
        int topHeight = (screenWidth() * 152) / 640;
        // 大小：单位像素
        android.widget.RelativeLayout.LayoutParams topLayoutParams =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        ivTop.setLayoutParams(topLayoutParams);
        ivAvatar = (ImageView)header.findViewById(R.id.iv_avatar);
        tvTotalMoney = (TextView)header.findViewById(R.id.tv_total_money);
        tvLastMessage = (TextView)header.findViewById(R.id.tv_last_message);
        layMessage = header.findViewById(R.id.lay_message);
        // The last-expiry notice stays hidden until a response carries a parseable lastExpires
        // entry.
        layMessage.setVisibility(View.GONE);

        return header;
    }

    /**
     * 加载红包信息列表
     */
    private void loadRedPacketList() {
        // The page size of 10 here must match the 10 passed to handlePagedResult in both
        // callbacks.
        RedPacketQuery.redBalance(mContext, lv.getPageNo(), 10, new com.brivezo.net.Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse rsp) {
                JSONObject json = ParseUtil.parseJSONObject(rsp.data);
                // The total and the list come from the nested data object, while lastExpires is
                // read from the top level of the response.
                JSONObject dataJson = ParseUtil.parseJSONObject(json, "data");
                double amount = ParseUtil.parseDouble(dataJson, "totalAmount");
                // Zero is written as "0" rather than the "0.0" String.valueOf would give; other
                // amounts use Java's double text, so 12.5 shows as "12.5".
                if (amount == 0) {
                    tvTotalMoney.setText("0");
                } else {
                    tvTotalMoney.setText(String.valueOf(amount));
                }

                String lastExpiresStr = ParseUtil.parseString(json, "lastExpires");
                // The notice is shown only when lastExpires is non-empty and parses into a
                // RedPacket; every other case hides it, so an earlier notice does not linger after
                // a refresh.
                if (!TextUtils.isEmpty(lastExpiresStr)) {
                    RedPacket lastRedPacket = ParseUtil.parseObject(lastExpiresStr, RedPacket.class);
                    if (lastRedPacket != null) {
                        layMessage.setVisibility(View.VISIBLE);
                        String time = TimeUtil.formatTime(lastRedPacket.getRedUtimeEndLong(), "yyyy年MM月dd日HH:mm");
                        // The remaining amount becomes text by string concatenation before it
                        // fills msg_last_red_packet_tip together with the formatted end time.
                        String msg = getString(R.string.msg_last_red_packet_tip, lastRedPacket.getRedRemainAmount() + "", time);
                        tvLastMessage.setText(msg);
                    } else {
                        layMessage.setVisibility(View.GONE);
                    }

                } else {
                    layMessage.setVisibility(View.GONE);
                }

                List<RedPacket> redPackets = ParseUtil.parseArray(ParseUtil.parseString(dataJson, "list"), RedPacket.class);

                ListViewHelper.handlePagedResult(lv, adapter, redPackets, 10);
            }

            @Override
            public void onFailure(int errorCode, String msg, HttpResponse rsp) {
                // A failed request resets the header to zero with no notice and passes a null page
                // to the list helper.
                layMessage.setVisibility(View.GONE);
                tvTotalMoney.setText("0");
                ListViewHelper.handlePagedResult(lv, adapter, null, 10);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The page number is reset before the request, unlike loadMore, which reuses whatever page
        // number lv currently holds.
        lv.resetPageNo();
        loadRedPacketList();
    }

    @Override
    public void loadMore() {
        loadRedPacketList();
    }

    /**
     * Delivered on the main thread because it touches views; the same guard as onResume means a
     * login while this screen is open triggers its first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        if (adapter.isEmpty() && UserManager.isLogin()) {
            lv.showLoadingProgress();
            onRefresh();
        }
    }

}
