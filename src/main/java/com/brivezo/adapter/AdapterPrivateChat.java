/*
 * Shows a one-to-one chat history of EMMessage items in a list. Each message gets one of four row
 * layouts, chosen by whether it was sent or received and whether it is text; every non-text
 * message is drawn as voice. getView inflates a row or reuses a recycled one, then a bind method
 * fills in the avatar, the time, the text or voice content, the send status and the play state.
 * Clicks return to onClick through values stored in view tags: the avatar opens a homepage, a
 * failed row asks the listener to resend, and the voice bubble fetches the audio and plays it.
 * Received rows read otherUserDetail, so bindUserDetail has to have run before they are drawn.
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
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.model.helper.MessageHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.im.VoiceLayout;

import java.io.File;

import rx.Observable;

/**
 * 聊天记录适配器
 *
 */
public class AdapterPrivateChat extends AdapterBase<EMMessage> implements View.OnClickListener {

    /**
     * View types must lie in the range 0 to getViewTypeCount() - 1, so these four values fill 0 to
     * 3 exactly.
     */
    private static final int VIEW_TYPE_OTHER_TEXT = 0;
    private static final int VIEW_TYPE_SELF_TEXT = 1;
    private static final int VIEW_TYPE_OTHER_VOICE = 2;
    private static final int VIEW_TYPE_SELF_VOICE = 3;

    /**
     * Computed once from the context and reused as the load size for every avatar.
     */
    private final ImageSize avatarSize;

    /**
     * Profile of the other party, used only for the avatar on received rows.
     */
    private UserDetail otherUserDetail;
    /**
     * Receives resend requests from failed rows. While it is null, clicks on a failed row do
     * nothing.
     */
    private IAdapterPrivateLetterListener listener;

    /**
     * Stays null until the first voice click creates it, so every reader checks for null first.
     */
    private PlayerAdapterHelper playerHelper;

    public AdapterPrivateChat(Context context) {
        super(context);

        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    }

    /**
     * Redraws the list so that rows already on screen pick up the other party's avatar.
     */
    public void bindUserDetail(UserDetail userDetail) {
        this.otherUserDetail = userDetail;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no voice message has been clicked yet.
     */
    public void stopPlay() {
        if (playerHelper != null) {
            playerHelper.stopPlay();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        // Only TXT counts as text; an image or any other non-text type gets the voice layout.
        if (message.direct() == EMMessage.Direct.SEND) {
            return message.getType() == EMMessage.Type.TXT
                    ? VIEW_TYPE_SELF_TEXT : VIEW_TYPE_SELF_VOICE;
        }
        return message.getType() == EMMessage.Type.TXT
                ? VIEW_TYPE_OTHER_TEXT : VIEW_TYPE_OTHER_VOICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolderText textHolder = null;
        ViewHolderVoice voiceHolder = null;
        // On a fresh row, the holder is created and stored as the tag. On a recycled row, ListView
        // hands back only views of the same type, so the tag is cast back to the matching holder
        // class.
        if (convertView == null) {
            if (viewType == VIEW_TYPE_OTHER_TEXT) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_chat_other_text);
                textHolder = new ViewHolderText(convertView);
                convertView.setTag(textHolder);
            } else if (viewType == VIEW_TYPE_SELF_TEXT) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_chat_self_text);
                textHolder = new ViewHolderText(convertView);
                convertView.setTag(textHolder);
            } else if (viewType == VIEW_TYPE_OTHER_VOICE) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_chat_other_voice);
                voiceHolder = new ViewHolderVoice(convertView);
                convertView.setTag(voiceHolder);
            } else if (viewType == VIEW_TYPE_SELF_VOICE) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_private_chat_self_voice);
                voiceHolder = new ViewHolderVoice(convertView);
                convertView.setTag(voiceHolder);
            }
        } else {
            if (viewType == VIEW_TYPE_OTHER_TEXT) {
                textHolder = (ViewHolderText) convertView.getTag();
            } else if (viewType == VIEW_TYPE_OTHER_VOICE) {
                voiceHolder = (ViewHolderVoice) convertView.getTag();
            } else if (viewType == VIEW_TYPE_SELF_TEXT) {
                textHolder = (ViewHolderText) convertView.getTag();
            } else if (viewType == VIEW_TYPE_SELF_VOICE) {
                voiceHolder = (ViewHolderVoice) convertView.getTag();
            }
        }

        EMMessage message = getItem(position);
        // Received text rows skip the send status because they never call bindSendStatus. The
        // other three row kinds all call it.
        if (viewType == VIEW_TYPE_OTHER_TEXT) {
            bindTextItem(textHolder, message);
        } else if (viewType == VIEW_TYPE_OTHER_VOICE) {
            bindVoiceItem(voiceHolder, message, position);
        } else if (viewType == VIEW_TYPE_SELF_TEXT) {
            bindTextItemAt(textHolder, message, position);
        } else if (viewType == VIEW_TYPE_SELF_VOICE) {
            bindSelfVoiceItem(voiceHolder, message, position);
        }

        return convertView;
    }

    private void bindTextItem(ViewHolderText holder, EMMessage message) {
        bindBaseAvatarAndTime(holder, message);

        bindTextContent(holder, message);

        // The message's user name is used for both constructor arguments. onClick reads this
        // object back from the tag to open the homepage.
        UserDetail userDetail = new UserDetail(message.getUserName(), message.getUserName());
        holder.ivAvatar.setTag(com.brivezo.core.R.id.first, userDetail);
        holder.ivAvatar.setOnClickListener(this);
    }

    private void bindTextContent(ViewHolderText holder, EMMessage message) {
        // The size passed is the view's text size plus the dp6 dimension in pixels. For example,
        // 42 px text plus 18 px gives 60.
        CharSequence content = MessageHelper.getTxtMsg(mContext,
                (int) holder.tvComment.getTextSize() + dimen2px(com.brivezo.core.R.dimen.dp6), message);
        // SPANNABLE keeps the spans that getTxtMsg puts into the returned text.
        holder.tvComment.setText(content, TextView.BufferType.SPANNABLE);
    }

    /**
     * Received voice row: avatar, time and voice length, then the send status and the play state.
     * It also wires the avatar click and the bubble click.
     */
    private void bindVoiceItem(ViewHolderVoice holder, EMMessage message, int position) {
        bindBaseAvatarAndTime(holder, message);

        holder.layVoice.bindVoice(MessageHelper.getVoiceMsg(message));
        bindSendStatus(holder, message, position);
        bindVoicePlayState(holder, message, position);

        UserDetail userDetail = new UserDetail(message.getUserName(), message.getUserName());
        holder.ivAvatar.setTag(com.brivezo.core.R.id.first, userDetail);
        holder.ivAvatar.setOnClickListener(this);

        // The position and message are rewritten on every bind. A recycled bubble would otherwise
        // play the message of the row it last showed.
        holder.layVoice.setTag(com.brivezo.core.R.id.first, position);
        holder.layVoice.setTag(com.brivezo.core.R.id.second, message);
        holder.layVoice.setOnClickListener(this);
    }

    /**
     * Sent text rows set no avatar click listener. Rows are recycled only within their own type,
     * so this avatar never carries one.
     */
    private void bindTextItemAt(ViewHolderText holder, EMMessage message, int position) {
        bindBaseAvatarAndTime(holder, message);

        bindTextContent(holder, message);
        bindSendStatus(holder, message, position);
    }

    /**
     * Matches bindVoiceItem except that the avatar gets no tag or click listener.
     */
    private void bindSelfVoiceItem(ViewHolderVoice holder, EMMessage message, int position) {
        bindBaseAvatarAndTime(holder, message);

        holder.layVoice.bindVoice(MessageHelper.getVoiceMsg(message));
        bindSendStatus(holder, message, position);
        bindVoicePlayState(holder, message, position);

        holder.layVoice.setTag(com.brivezo.core.R.id.first, position);
        holder.layVoice.setTag(com.brivezo.core.R.id.second, message);
        holder.layVoice.setOnClickListener(this);
    }

    /**
     * The null check covers a holder that getView left unset.
     */
    private void bindBaseAvatarAndTime(ViewHolderBase holder, EMMessage message) {
        if (holder != null) {
            if (message.direct() == EMMessage.Direct.SEND) {
                loadImage(holder.ivAvatar, UserManager.getHeadimg(), avatarSize.width, avatarSize.height);
            } else {
                loadImage(holder.ivAvatar, otherUserDetail.getHeadimg(), avatarSize.width, avatarSize.height);
            }

            long msgTime = message.getMsgTime();
            // A time of zero or less hides the label with INVISIBLE rather than GONE, so the row
            // keeps its height.
            if (msgTime > 0) {
                holder.tvCreateTime.setVisibility(View.VISIBLE);
                holder.tvCreateTime.setText(TimeUtil.formatTime(msgTime, "yyyy年MM月dd日 HH:mm"));
            } else {
                holder.tvCreateTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindSendStatus(final ViewHolderBase holder, EMMessage message, int position) {
        // Skipped when the row's layout has no tv_status view, since findViewById then returns
        // null.
        if (holder.tvStatus != null) {
            // Failed messages get the pink label. The text depends on the network: with no
            // connection it reports that, otherwise it reports a send failure. The root view is
            // tagged with the position and the message and made clickable so that a tap triggers a
            // resend.
            if (message.status() == EMMessage.Status.FAIL) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setTextColor(getColor(R.color.app_pink));

                if (!NetworkManager.isAvailable(mContext)) {
                    holder.tvStatus.setText(R.string.msg_network_disabled);
                } else {
                    holder.tvStatus.setText(R.string.private_letter_status_send_fail);
                }

                holder.layRoot.setTag(com.brivezo.core.R.id.first, position);
                holder.layRoot.setTag(com.brivezo.core.R.id.second, message);
                holder.layRoot.setOnClickListener(this);
            } else if (message.status() == EMMessage.Status.SUCCESS
                    || message.status() == EMMessage.Status.CREATE) {
                holder.tvStatus.setVisibility(View.GONE);

                holder.layRoot.setOnClickListener(null);
            } else {
                // Any other status shows the grey sending label, and resend is disabled.
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(R.string.private_letter_status_sending);
                holder.tvStatus.setTextColor(getColor(R.color.app_gray_light));

                holder.layRoot.setOnClickListener(null);
            }
        }
    }

    private void bindVoicePlayState(ViewHolderVoice holder, EMMessage message, int position) {
        // -1 is the default when no player exists. State 2, which onClick sets before the fetch,
        // shows downloading. State 3 shows download-complete and then playing. Any other value
        // resets the bubble.
        int playState = -1;
        if (playerHelper != null) {
            playState = playerHelper.getPlayState(position);
        }

        if (playState == 2) {
            holder.layVoice.setDownloadingState();
        } else if (playState == 3) {
            holder.layVoice.setDownloadCompleteState();
            holder.layVoice.setPlayingState();
        } else {
            holder.layVoice.setInitialState();
        }
    }

    @Override
    public void onClick(View v) {
        // The click target is told apart by view id, and each case reads the tags that its bind
        // method stored.
        switch (v.getId()) {
            case R.id.iv_avatar:
                UserDetail userDetail = (UserDetail) v.getTag(com.brivezo.core.R.id.first);
                ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
                break;
            case com.brivezo.core.R.id.lay_root:
                // The tag stores a boxed Integer, so the cast unboxes it. It is non-null only
                // because bindSendStatus sets it before registering the click listener.
                final int position = (Integer) v.getTag(com.brivezo.core.R.id.first);
                EMMessage message = (EMMessage) v.getTag(com.brivezo.core.R.id.second);
                if (listener != null) {
                    // The list is redrawn before the listener runs, and the listener receives the
                    // position and message of the failed row.
                    notifyDataSetChanged();
                    listener.onRetrySendPrivateLetter(position, message);
                }
                break;
            case R.id.lay_voice:
                final int voicePosition = (Integer) v.getTag(com.brivezo.core.R.id.first);
                EMMessage voiceMessage = (EMMessage) v.getTag(com.brivezo.core.R.id.second);

                // Created on the first voice click, with this adapter and the voice comment
                // directory.
                if (playerHelper == null) {
                    playerHelper = new PlayerAdapterHelper(mContext, this,
                            MediaManager.getVoiceCommentDirectory(mContext));
                }
                // 选中的适配器item改变状态为下载中
                playerHelper.setPlayState(voicePosition, 2);

                // When playVoiceMessage returns null, nothing is subscribed and the state stays at
                // 2.
                Observable<String> observable = IMChatManager.playVoiceMessage(voiceMessage);
                if (observable != null) {
                    observable.subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String path) {
                            // The state is cleared to -1 and the list redrawn before playback
                            // starts from the file at the emitted path.
                            playerHelper.setPlayState(voicePosition, -1);
                            notifyDataSetChanged();

                            playerHelper.playPath(voicePosition, Uri.fromFile(new File(path)));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed fetch the player is reset and a short toast reports the
                            // download failure.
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

    public void setIAdapterPrivateLetterListener(IAdapterPrivateLetterListener listener) {
        this.listener = listener;
    }

    /**
     * Shared view lookups. Any id missing from a layout leaves its field null, which is why
     * bindSendStatus checks tvStatus.
     */
    static class ViewHolderBase {

        protected View layRoot;
        protected ImageView ivAvatar;
        protected TextView tvCreateTime;
        protected TextView tvStatus;

        public ViewHolderBase(View v) {
            // lay_root comes from the core module's R, while the other ids come from the app's R.
            // onClick's lay_root case uses the same core id.
            layRoot = v.findViewById(com.brivezo.core.R.id.lay_root);
            ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
            tvStatus = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    static class ViewHolderText extends ViewHolderBase {

        protected TextView tvComment;

        public ViewHolderText(View v) {
            super(v);

            tvComment = (TextView) v.findViewById(R.id.tv_comment);
        }
    }

    static class ViewHolderVoice extends ViewHolderBase {

        protected VoiceLayout layVoice;

        public ViewHolderVoice(View v) {
            super(v);

            layVoice = (VoiceLayout) v.findViewById(R.id.lay_voice);
        }
    }

    /**
     * The chat screen implements this to resend a failed message at a given position.
     */
    public interface IAdapterPrivateLetterListener {

        void onRetrySendPrivateLetter(int position, EMMessage message);
    }
}
