/*
 * Displays one page of emojis in a grid and relays taps to an OnEmojiconClickedListener. The list
 * travels in the fragment arguments under "emojicons" via newInstance, and it is read back in
 * onViewCreated. The adapter is built only once per fragment instance and reused when the view is
 * recreated. The listener is held here until that adapter exists, then given to it when it is
 * created.
 */
package com.brivezo.lib.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.app.BaseFragment;
import com.brivezo.improver.recyclerview.GridRecyclerView;
import com.brivezo.lib.emoji.R;
import com.brivezo.lib.emojicon.emoji.Emojicon;

import java.util.ArrayList;

public class EmojiconGridFragment extends BaseFragment {

    private EmojiAdapter adapter;
    private OnEmojiconClickedListener listener;
    private ArrayList<Emojicon> emojicons = new ArrayList<>();

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon, int position);
    }

    public static EmojiconGridFragment newInstance(ArrayList<Emojicon> emojicons){
        EmojiconGridFragment fragment=new EmojiconGridFragment();
        Bundle bundle=new Bundle();
        // The arguments bundle keeps the list across fragment recreation by the framework.
        bundle.putParcelableArrayList("emojicons", emojicons);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a GridRecyclerView with id emoji_grid, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emojicons", emojicons);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        GridRecyclerView gridView = (GridRecyclerView) view.findViewById(R.id.emoji_grid);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each view creation reloads the list from the arguments, replacing the field's empty
            // default.
            emojicons = bundle.getParcelableArrayList("emojicons");
        }
        // A recreated view reuses the existing adapter, keeping its data and listener.
        if (adapter == null) {
            adapter = new EmojiAdapter(getActivity());
            adapter.setData(emojicons);
            adapter.setOnEmojiClickListener(listener);
        }
        gridView.setAdapter(adapter);
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        // Once the adapter exists, the listener goes straight to it and the stored field is left
        // as it was.
        if(adapter != null){
            adapter.setOnEmojiClickListener(listener);
        }else{
            this.listener = listener;
        }
    }
}
