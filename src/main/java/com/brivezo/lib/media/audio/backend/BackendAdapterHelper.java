/*
 * Tracks which list item is the current backend audio and its state byte, sends item clicks to
 * BackendPlayer, and refreshes whichever list adapter it was built with whenever that state
 * changes. BackendAudioReceiver pushes state in through notifyPlayState and resetState, and play
 * reads it back to choose between pause, stop and play. setPlayAudios must be called before play,
 * or clicks send nothing.
 */
package com.brivezo.lib.media.audio.backend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.lib.media.audio.Audio;

import java.util.ArrayList;

public final class BackendAdapterHelper
{
    private Context mContext;
    private BaseAdapter mBaseAdapter;
    private BaseExpandableListAdapter mBaseExpandableListAdapter;
    private RecyclerView.Adapter mRecyclerViewAdapter;

    private ArrayList<Audio> mAudios;
    /**
     * -1 means no item is current, so getPlayState returns -1 for every index until a state
     * arrives.
     */
    private int mPlayIndex = -1;
    private byte mPlayState;
    private boolean isPauseEnabled;


    /**
     * Each constructor sets only one adapter field; notifyAdapterDataSetChanged skips the ones
     * left null.
     */
    public BackendAdapterHelper(Context context, RecyclerView.Adapter adapter)
    {
        mContext = context;
        mRecyclerViewAdapter = adapter;
    }

    public BackendAdapterHelper(Context context, BaseAdapter adapter)
    {
        mContext = context;
        mBaseAdapter = adapter;
    }

    public BackendAdapterHelper(Context context, BaseExpandableListAdapter adapter)
    {
        mContext = context;
        mBaseExpandableListAdapter = adapter;
    }

    public void setPlayAudios(ArrayList<Audio> audios)
    {
        mAudios = audios;
    }

    /**
     * Clicking the current item while its state is 3 pauses or stops it; any other click plays the
     * list from that index. For example, clicking item 2 while item 0 is in state 3 calls
     * BackendPlayer.play with index 2. Nothing is sent when the list is null or empty.
     */
    public void play(int index)
    {
        //如果点击的音频与当前播放的音频相同
        if (mPlayIndex == index)
        {
            //如果当前播放正在播放，则停止播放
            if (mPlayState == 3)
            {
                //如果支持暂停播放，则暂停播放
                if (isPauseEnable())
                {
                    BackendPlayer.pause(mContext);
                }
                //否则，停止播放
                else
                {
                    BackendPlayer.stop(mContext);
                }
            }
            //否则，播放当前音频
            else
            {
                if (mAudios != null && mAudios.size() > 0)
                {
                    BackendPlayer.play(mContext, mAudios, index);
                }
            }

        }
        //点击的音频与当前播放的音频不相同
        else
        {
            if (mAudios != null && mAudios.size() > 0)
            {
                BackendPlayer.play(mContext, mAudios, index);
            }
        }
    }

    public void setPauseEnable(boolean isEnable)
    {
        this.isPauseEnabled = isEnable;
    }

    public boolean isPauseEnable()
    {
        return this.isPauseEnabled;
    }

    /**
     * Rows other than the current one get -1, so an adapter can draw each row from this call
     * alone.
     */
    public byte getPlayState(int index)
    {
        return index == mPlayIndex ? mPlayState : -1;
    }

    public void notifyPlayingState(int index)
    {
        mPlayIndex = index;
        // Records state 3, the same value play checks to decide on pause or stop.
        mPlayState = 3;
        notifyAdapterDataSetChanged();
    }

    public void notifyPlayState(int index, byte state)
    {
        mPlayIndex = index;
        mPlayState = state;
        notifyAdapterDataSetChanged();
    }

    /**重置状态**/
    public final void resetState()
    {
        this.mPlayIndex = -1;
        this.mPlayState = -1;
        notifyAdapterDataSetChanged();
    }

    /**
     * The full adapter is redrawn on every change, not just the old and new rows.
     */
    private void notifyAdapterDataSetChanged()
    {
        if (mBaseAdapter != null)
        {
            mBaseAdapter.notifyDataSetChanged();
        }
        if (mBaseExpandableListAdapter != null)
        {
            mBaseExpandableListAdapter.notifyDataSetChanged();
        }
        if (mRecyclerViewAdapter != null)
        {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
