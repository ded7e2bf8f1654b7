package com.brivezo.lib.media.audio;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;

import com.brivezo.lib.media.view.VisualizerView;

public class VisualizerPlayer extends Player
{
    private VisualizerView mVisualizerView;
    private Visualizer mVisualizer;
    private Equalizer mEqualizer;

    public VisualizerPlayer(final Context ctx)
    {
        super(ctx);
    }

    @Override
    protected void initMediaPlayer()
    {
        super.initMediaPlayer();

        // Create the Visualizer object and attach it to our media player.
        mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
        // Uses the largest capture size the device supports, which is index 1 of the min/max
        // range.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // setVisualizerView must be called before initMediaPlayer runs, because this line uses the
        // view.
        mVisualizerView.setVisualizer(mVisualizer);

        // Create an Equalizer on the same audio session and enable it.
        mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
        mEqualizer.setEnabled(true);

        // Enable the Visualizer; it is released in onPause().
        mVisualizer.setEnabled(true);
    }

    public void onPause()
    {
        if (mMediaPlayer != null)
        {
            mVisualizer.release();
            mEqualizer.release();
        }
        stop();
    }


    public void setVisualizerView(VisualizerView view){
        this.mVisualizerView=view;
    }
}
