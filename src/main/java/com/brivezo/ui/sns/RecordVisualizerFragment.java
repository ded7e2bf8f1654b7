/*
 * Plays an audio URL passed in the arguments and draws its spectrum into a full-size
 * VisualizerView, starting only once the record-audio permission is granted. onViewCreated
 * requests the permission through PermissionGen and the system's answer is forwarded back to
 * PermissionGen. A PermissionEvent for this request code, received over the event bus, sets
 * recordAudioGranted and calls startPlay. onPause releases the player and onResume starts a new
 * one while the grant flag holds, so playback follows the fragment's resumed lifetime.
 */
package com.brivezo.ui.sns;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.core.eventbus.Events;
import com.brivezo.core.permission.PermissionGen;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.media.audio.VisualizerPlayer;
import com.brivezo.lib.media.view.VisualizerView;
import com.brivezo.ui.common.FragmentBase;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放音频并显示频谱。
 * The spectrum (android.media.audiofx.Visualizer) needs the RECORD_AUDIO permission, so playback
 * starts once that permission is granted.
 */
public class RecordVisualizerFragment extends FragmentBase {

    /**
     * Argument key for the URL; newInstance writes it and startPlay reads it.
     */
    public static final String KEY_AUDIO_URL = "key_audio_url";
    /**
     * Matches the permission request to its result event; events with other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 201;

    private VisualizerView visualizerView;
    /**
     * Non-null only between startPlay and onPause; startPlay will not create a second one while it
     * is set.
     */
    private VisualizerPlayer player;
    /**
     * Remembered so onResume can restart playback after a pause without asking for the permission
     * again.
     */
    private boolean recordAudioGranted;

    public static RecordVisualizerFragment newInstance(String audioUrl) {
        RecordVisualizerFragment fragment = new RecordVisualizerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_AUDIO_URL, audioUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscriber stays active
        // across view recreation and pauses.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spectrum view is the fragment's whole layout, built in code rather than inflated.
        visualizerView = new VisualizerView(mContext);
        visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return visualizerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asked each time the view is created; the answer arrives later, not during this call.
        PermissionGen.with(this)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .requestCode(REQUEST_CODE_RECORD_AUDIO)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer to PermissionGen, which handles results for requests made
        // through it.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedPermissionEvent(Events.PermissionEvent event) {
        // A denial leaves recordAudioGranted false, so nothing plays now or on later resumes.
        if (event.requestCode == REQUEST_CODE_RECORD_AUDIO && event.isSucceed) {
            recordAudioGranted = true;
            startPlay();
        }
    }

    private void startPlay() {
        // Arguments are read on every call; a fragment created without newInstance has none and
        // gets a null URL.
        String url = getArguments() == null ? null : getArguments().getString(KEY_AUDIO_URL);
        // These checks make repeated calls harmless: the permission event and onResume can both
        // call this, and only a call with a URL, a view and no current player starts playback.
        if (TextUtils.isEmpty(url) || visualizerView == null || player != null) {
            return;
        }
        // A new player is built on each start because onPause drops the old one.
        player = new VisualizerPlayer(mContext);
        player.setVisualizerView(visualizerView);
        player.setDataSource(Uri.parse(url));
        player.startPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAudioGranted) {
            startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Released on every pause so audio does not go on playing in the background; onResume
            // builds a new player for the same URL.
            player.onPause();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }
}
