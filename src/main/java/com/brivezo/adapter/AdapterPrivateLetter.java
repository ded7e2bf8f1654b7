/*
 * Lists private letters (BrivezoLetter). Each row shows a user name and avatar, a time, an unread
 * mark and either the text or a voice bubble of the letter's EMMessage. Names and avatars come
 * from the extraUsers map, keyed by the letter's user id and filled by setExtraUser. Until an
 * entry arrives, the row shows the raw id and no avatar. Voice playback works as in the chat
 * adapter: a click marks the row as downloading, fetches the audio through IMChatManager and plays
 * it with a PlayerAdapterHelper created on first use.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.MediaManager;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.helper.MessageHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.HXUser;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.im.VoiceLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AdapterPrivateLetter extends AdapterBase<BrivezoLetter> implements View.OnClickListener {

    /**
     * Public so other code can compare against getItemViewType. Any non-TXT message counts as
     * TYPE_VOICE.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_VOICE = 1;

    private final ImageSize avatarSize;

    /**
     * Replaced as a whole by setExtraUser and read on every bind and avatar click.
     */
    private Map<String, HXUser> extraUsers = new HashMap<>();
    private PlayerAdapterHelper playerHelper;

    public AdapterPrivateLetter(Context context) {
        super(context);

        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    }

    public void setExtraUser(Map<String, HXUser> users) {
        // A null or empty map is ignored, so the entries already stored are kept and no redraw
        // happens.
        if (users != null && !users.isEmpty()) {
            this.extraUsers.clear();
            this.extraUsers.putAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when no user has been stored for the id.
     */
    public HXUser getExtraUser(String userId) {
        return extraUsers.get(userId);
    }

    public void stopPlay() {
        if (playerHelper != null) {
            playerHelper.stopPlay();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMessage().getType() == EMMessage.Type.TXT
                ? TYPE_TEXT : TYPE_VOICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolderText textHolder = null;
        ViewHolderVoice voiceHolder = null;
        // A new row is inflated with its holder stored as the tag. A recycled row of the same type
        // has that tag cast back.
        if (convertView == null) {
            if (viewType == TYPE_TEXT) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_letter_text);
                textHolder = createTextHolder(convertView);
                convertView.setTag(textHolder);
            } else if (viewType == TYPE_VOICE) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_letter_voice);
                voiceHolder = createVoiceHolder(convertView);
                convertView.setTag(voiceHolder);
            }
        } else {
            if (viewType == TYPE_TEXT) {
                textHolder = (ViewHolderText) convertView.getTag();
            } else if (viewType == TYPE_VOICE) {
                voiceHolder = (ViewHolderVoice) convertView.getTag();
            }
        }

        EMMessage message = getItem(position).getMessage();
        if (viewType == TYPE_TEXT) {
            bindTextItem(textHolder, message, position);
        } else if (viewType == TYPE_VOICE) {
            bindVoiceItem(voiceHolder, message, position);
        }

        return convertView;
    }

    private void bindTextItem(ViewHolderText holder, EMMessage message, int position) {
        bindBaseItem(holder, message, position);

        // Text size plus dp6 in pixels is the size handed to getTxtMsg. SPANNABLE keeps the spans
        // in the returned text.
        CharSequence content = MessageHelper.getTxtMsg(mContext,
                (int) holder.content.getTextSize() + dimen2px(com.brivezo.core.R.dimen.dp6), message);
        holder.content.setText(content, TextView.BufferType.SPANNABLE);

        // The divider shows only under the last row. For example, with 5 letters only position 4
        // shows it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    private void bindVoiceItem(ViewHolderVoice holder, EMMessage message, int position) {
        bindBaseItem(holder, message, position);

        holder.voiceLayout.bindVoice(MessageHelper.getVoiceMsg(message));
        // -1 when no player exists. State 2 shows downloading, state 3 shows complete and then
        // playing, and anything else resets the bubble.
        int playState = -1;
        if (playerHelper != null) {
            playState = playerHelper.getPlayState(position);
        }
        if (playState == 2) {
            holder.voiceLayout.setDownloadingState();
        } else if (playState == 3) {
            holder.voiceLayout.setDownloadCompleteState();
            holder.voiceLayout.setPlayingState();
        } else {
            holder.voiceLayout.setInitialState();
        }

        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The message goes in the first tag and the position in the second, the same layout the
        // avatar uses. This is why onClick can read the message before it switches on the view id.
        holder.voiceLayout.setTag(com.brivezo.core.R.id.first, message);
        holder.voiceLayout.setTag(com.brivezo.core.R.id.second, position);
        holder.voiceLayout.setOnClickListener(this);
    }

    /**
     * Reads the letter again by position, since the user id and unread count live on the letter
     * rather than on the message.
     */
    private void bindBaseItem(ViewHolderBase holder, EMMessage message, int position) {
        BrivezoLetter brivezoLetter = getItem(position);
        // With no HXUser entry, the raw user id is shown as the name and the avatar is cleared.
        HXUser hxUser = extraUsers.get(brivezoLetter.getUserId());
        if (hxUser != null) {
            holder.tvName.setText(hxUser.getNickname());
            loadImage(holder.ivAvatar, hxUser.getHeadimg(), avatarSize.width, avatarSize.height);
        } else {
            holder.tvName.setText(brivezoLetter.getUserId());
            holder.ivAvatar.setImageDrawable(null);
        }

        // The message time is formatted by TimeUtil with the three patterns passed here.
        holder.tvCreateTime.setText(TimeUtil.formatTimeInterval(message.getMsgTime(),
                "HH:mm", "M月d日", "y年M月"));

        // The new-message mark shows only when the unread count is above zero.
        if (brivezoLetter.getUnreadMsgCount() > 0) {
            holder.viewNewMessageMark.setVisibility(View.VISIBLE);
        } else {
            holder.viewNewMessageMark.setVisibility(View.GONE);
        }

        holder.ivAvatar.setTag(com.brivezo.core.R.id.first, message);
        holder.ivAvatar.setTag(com.brivezo.core.R.id.second, position);
        holder.ivAvatar.setOnClickListener(this);
    }

    /**
     * The holders have no constructors. Their fields are filled here, and the shared ones through
     * initBaseHolder.
     */
    private ViewHolderText createTextHolder(View v) {
        ViewHolderText holder = new ViewHolderText();
        initBaseHolder(holder, v);

        holder.content = (TextView) v.findViewById(R.id.tv_content);
        return holder;
    }

    private ViewHolderVoice createVoiceHolder(View v) {
        ViewHolderVoice holder = new ViewHolderVoice();
        initBaseHolder(holder, v);

        holder.voiceLayout = (VoiceLayout) v.findViewById(R.id.lay_voice);
        return holder;
    }

    private void initBaseHolder(ViewHolderBase holder, View v) {
        holder.ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
        holder.tvName = (TextView) v.findViewById(R.id.tv_name);
        holder.tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
        holder.viewNewMessageMark = v.findViewById(R.id.view_new_message_mark);
        holder.divider = v.findViewById(R.id.divider);
    }

    @Override
    public void onClick(View v) {
        // Both click targets store the message under the first tag, so it is read once for every
        // case.
        EMMessage message = (EMMessage) v.getTag(com.brivezo.core.R.id.first);
        switch (v.getId()) {
            case R.id.iv_avatar:
                // The position selects the BrivezoLetter whose user id finds the HXUser for the
                // homepage.
                int position = (Integer) v.getTag(com.brivezo.core.R.id.second);
                BrivezoLetter kl = getItem(position);
                HXUser hxUser = extraUsers.get(kl.getUserId());
                // hxUser is null when the map has no entry for the id, and it is passed to
                // createUserDetail as is.
                ActivityCtrl.gotoOtherHomepager(mContext, ModelHelper.createUserDetail(kl, hxUser));
                break;
            case R.id.lay_voice:
                // Voice bubbles keep the position in the second tag, the reverse of the chat
                // adapter.
                final int voicePosition = (Integer) v.getTag(com.brivezo.core.R.id.second);
                if (playerHelper == null) {
                    playerHelper = new PlayerAdapterHelper(mContext, this,
                            MediaManager.getVoiceCommentDirectory(mContext));
                }
                // 选中的适配器item改变状态为下载中
                playerHelper.setPlayState(voicePosition, 2);

                Observable<String> observable = IMChatManager.playVoiceMessage(message);
                if (observable != null) {
                    observable.subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String path) {
                            // The state is cleared and the list redrawn before playback starts
                            // from the downloaded file.
                            playerHelper.setPlayState(voicePosition, -1);
                            notifyDataSetChanged();

                            playerHelper.playPath(voicePosition, Uri.fromFile(new File(path)));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The player is reset and a short toast reports that the voice
                            // download failed.
                            playerHelper.resetPlayer();

                            ToastUtil.showShort(mContext, R.string.status_download_voice_fail);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filled only by initBaseHolder. An id missing from a layout leaves its field null.
     */
    static class ViewHolderBase {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvCreateTime;
        protected View viewNewMessageMark;
        protected View divider;
    }

    static class ViewHolderText extends ViewHolderBase {
        private TextView content;
    }

    static class ViewHolderVoice extends ViewHolderBase {
        private VoiceLayout voiceLayout;
    }
}
