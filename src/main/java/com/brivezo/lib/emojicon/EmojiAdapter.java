/*
 * Feeds a RecyclerView grid of emoji cells followed by one trailing delete cell. The item count is
 * the data size plus one, and the last position gets view type 1, which inflates the delete
 * layout. Every other position gets type 0, an EmojiconTextView cell. Both kinds of cell are sized
 * to a seventh of the screen width, store their adapter position in the view tag, and route clicks
 * through this adapter's single onClick. The listener is then given the item and the position.
 */
package com.brivezo.lib.emojicon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.improver.recyclerview.AdapterRecyclerView;
import com.brivezo.lib.emoji.R;
import com.brivezo.lib.emojicon.emoji.Emojicon;

class EmojiAdapter extends AdapterRecyclerView<Emojicon> implements View.OnClickListener{

    private EmojiconGridFragment.OnEmojiconClickedListener listener;

    public EmojiAdapter(Context context) {
        super(context);
    }

    // One extra cell at the end for the delete button
    @Override
    public int getItemCount() {
        // With 20 emojis this returns 21, and position 20 is the delete cell.
        return super.getItemCount()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is type 1, so the type follows the count, including the extra
        // cell.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Emojicon item, int position) {
        // The delete cell has nothing to bind but its position. That position is still stored so
        // onClick can read it.
        if(getItemViewType(position) == 0) {
            Emojicon data = getItem(position);

            ViewHolder h = (ViewHolder) holder;
            h.emojiconView.setText(data.getEmoji());
            // The tag is how onClick later recovers which cell was tapped.
            h.itemView.setTag(position);
        }else{
            DeleteViewHolder h = (DeleteViewHolder) holder;
            h.itemView.setTag(position);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is always an Integer position, set in onBindViewHolder for both view types.
        int position= (int) v.getTag();
        if (listener != null) {
            listener.onEmojiconClicked(getItem(position),position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 1) {
            View v = View.inflate(mContext, R.layout.emojicon_item_delete, null);
            // One shared click handler serves every cell, so the adapter itself is the listener.
            v.setOnClickListener(this);
            holder = new DeleteViewHolder(v);
            DeleteViewHolder hd = (DeleteViewHolder) holder;
            // The width is divided by 7 to fit seven square cells per row. On a 1080 px wide
            // screen each cell is 154 px.
            int size=Configurators.getScreenWidth(mContext)/7;
            hd.deleteIcon.getLayoutParams().height=size;
            hd.deleteIcon.getLayoutParams().width=size;
        }else{
            View v = View.inflate(mContext, R.layout.emojicon_item, null);
            v.setOnClickListener(this);
            holder = new ViewHolder(v);
            ViewHolder h= (ViewHolder) holder;
            int size=Configurators.getScreenWidth(mContext)/7;
            h.emojiconView.getLayoutParams().height=size;
            h.emojiconView.getLayoutParams().width=size;
            // Makes the cell draw emojis as spans from the library's images rather than the system
            // font.
            h.emojiconView.setUseSystemDefault(false);
        }
        return holder;
    }

    public void setOnEmojiClickListener(EmojiconGridFragment.OnEmojiconClickedListener l){
        listener=l;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        EmojiconTextView emojiconView;

        public ViewHolder(View itemView) {
            super(itemView);
            emojiconView= (EmojiconTextView) itemView.findViewById(R.id.emojicon_icon);
        }
    }

    class DeleteViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteIcon;
        public DeleteViewHolder(View itemView) {
            super(itemView);
            deleteIcon= (ImageView) itemView.findViewById(R.id.iv_emoji_delete);
        }
    }
}
