/*
 * Drives a single-row tab bar with three tabs. getItemCount is fixed at 1 and onBindViewHolder
 * ignores its item, so the tab texts come from tabTitles and the highlighted tab comes from
 * selection. Each tab layout carries its index as a tag and sends clicks to onClick, which updates
 * selection, calls the IOnTabSelectedListener and redraws. setSelection and setTabs change the
 * same state from outside and redraw without notifying the listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.improver.recyclerview.AdapterRecyclerView;
import com.brivezo.util.ResourceUtil;

/**
 * 为影片详情中的tab栏适配数据的类
 *
 */
public class AdapterRecyclerTabMovie extends AdapterRecyclerView<String> implements 
    View.OnClickListener{
    
    /**
     * Holds three parallel arrays indexed by tab. Element i is found by the id names "lay"+i,
     * "tv"+i and "view"+i through ResourceUtil, so the layout must define lay0 to lay2, tv0 to tv2
     * and view0 to view2. The length of 3 matches the three titles that setTabs enforces.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        
        private View[] layouts;
        
        private TextView[] titles;
        
        private View[] indicators;
        
        public ViewHolder(View itemView){
            super(itemView);
            
            layouts = new View[3];
            titles = new TextView[3];
            indicators = new View[3];
            
            Context context = itemView.getContext();
            for(int i = 0; i < 3; i++){
                layouts[i] = itemView.findViewById(ResourceUtil.getIdByName(context, "lay" + i));
                titles[i] = (TextView)itemView.findViewById(ResourceUtil.getIdByName(context, "tv" + i));
                indicators[i] = itemView.findViewById(ResourceUtil.getIdByName(context, "view" + i));
            }
            
            //设置标题栏的宽度
            itemView.findViewById(R.id.lay).getLayoutParams().width = 
                    Configurators.getScreenWidth(context);
        }
    }
    
    /**
     * tab选中的回调接口
     */
    public interface IOnTabSelectedListener {
        void onTabSelected(int position);
    }
    
    /**
     * Must hold exactly three entries, because onBindViewHolder uses its indexes on the holder
     * arrays, which are fixed at length 3.
     */
    private String[] tabTitles = {"快速购票", "影片详情", "大众影评"};
    
    /**
     * -1 highlights no tab until a click or setSelection. Any value outside 0 to 2 has the same
     * effect.
     */
    private int selection = -1;
    
    private IOnTabSelectedListener listener;

    public AdapterRecyclerTabMovie(Context context) {
        super(context);
    }

    /**
     * 由于这里只需要一个
     */
    @Override
    public int getItemCount() {
        return 1;
    }
    
    public int getSelection() {
        return selection;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, String item, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // For example, with selection 1, tab 1 gets the blue color and a visible indicator, while
        // tabs 0 and 2 get gray and their indicators become GONE.
        for (int i = 0; i < tabTitles.length; i++) {
            holder.titles[i].setText(tabTitles[i]);
            if (selection == i) {
                holder.titles[i].setTextColor(getColor(R.color.app_blue));
                holder.indicators[i].setVisibility(View.VISIBLE);
            } else {
                holder.titles[i].setTextColor(getColor(R.color.app_gray));
                holder.indicators[i].setVisibility(View.GONE);
            }
            // The index is autoboxed into an Integer tag, which onClick unboxes to learn which tab
            // was tapped.
            holder.layouts[i].setTag(i);
            holder.layouts[i].setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        
        int index = (Integer)v.getTag();
        
        // Tapping the tab that is already selected does nothing, with no callback and no redraw.
        if(index != selection){
            
            selection = index;
            
            // The listener runs before the redraw. Inside the callback, getSelection already
            // returns the new index while the views still show the old highlight.
            if(listener != null){
                listener.onTabSelected(index);
            }
            
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = View.inflate(mContext, 
                R.layout.adapter_movie_tab, null);
        
        return new ViewHolder(item);
    }
    
    public void setIOnTabSelectedListener(IOnTabSelectedListener listener){
        this.listener = listener;
    }
    
    /**
     * 设置tab栏当前选中项
     * @param index
     */
    public void setSelection(int index){
        
        // There is no range check and no listener call. A value outside 0 to 2 leaves every tab
        // unhighlighted.
        this.selection = index;
        
        notifyDataSetChanged();
    }
    
    /**
     * 设置标题栏数值
     * @param titles 长度为3的数组
     */
    public void setTabs(String[] titles){
        // A null array or one whose length is not 3 is ignored, and the previous titles stay. An
        // accepted array is kept by reference, not copied.
        if(titles != null && titles.length == 3){
            this.tabTitles = titles;
            notifyDataSetChanged();
        }
    }
}
