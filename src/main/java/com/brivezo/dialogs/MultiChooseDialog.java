/*
 * Bottom-anchored dialog that shows a list of strings with a check box per row and reports the
 * checked strings when the commit button is pressed. The adapter keeps each row's check state by
 * position in a sparse array: rows read it when drawn, a tap on a row flips it and redraws, and
 * setChoosedItems pre-checks rows whose text is in a given list. Cancel and commit both reach
 * onActionClick, where commit first passes the checked items to the listener and then falls
 * through to the same dismiss as cancel.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**选择对话框。可选择多个条目*/
public class MultiChooseDialog extends Dialog{

    @Bind(R.id.lv)
    ListView listView;

    private AdapterItem adapter;
    private IOnMultiChooseListener chooseListener;

    public interface IOnMultiChooseListener{
        void onSelectedItem(List<String> items);
    }

    public MultiChooseDialog(Context context, List<String> items) {
        super(context, com.brivezo.android.R.style.Dialog);

        // The adapter is built here, before onCreate, so setChoosedItems may be called before the
        // dialog is shown.
        this.adapter = new AdapterItem(context, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_multi_choose);
        ButterKnife.bind(this, contentView);

        listView.setAdapter(adapter);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Full width with content height, anchored at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_PopupWindow_BottomEnter);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setChoosedItems(List<String> items){
        adapter.setChoosedItems(items);
    }

    public void setIOnMultiChooseListener(IOnMultiChooseListener listener){
        this.chooseListener = listener;
    }

    @OnClick({com.brivezo.android.R.id.btn_commit, com.brivezo.android.R.id.btn_cancel})
    void onActionClick(View view){
        switch (view.getId()){
            // No break here: after notifying the listener, commit falls into the cancel case and
            // dismisses the dialog.
            case com.brivezo.android.R.id.btn_commit:
                if(chooseListener != null){
                    chooseListener.onSelectedItem(adapter.getCheckedItems());
                }

            case com.brivezo.android.R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    static class ViewHolder {
        @Bind(com.brivezo.android.R.id.tv_item)
        TextView textView;

        @Bind(com.brivezo.android.R.id.chk_item)
        CheckBox checkBox;

        @Bind(com.brivezo.android.R.id.lay_item)
        LinearLayout itemLayout;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    class AdapterItem extends AdapterBase<String> implements View.OnClickListener{

        /**K=position, V=isChecked*/
        private SparseArrayCompat<Boolean> checkedStates = new SparseArrayCompat<>();

        public AdapterItem(Context context, List<String> items) {
            super(context);

            setDataSimple(items);
        }

        /**
         * Only ever adds checks: rows whose text appears in items become checked, and rows already
         * checked stay checked, while a null list just redraws. A text that occurs at several
         * positions checks every one of them.
         */
        public void setChoosedItems(List<String> items){
            if(items != null){
                List<String> datas = getData();
                int count = getCount();
                for(int i = 0; i < count; i++){
                    if(items.contains(datas.get(i))){
                        checkedStates.put(i, true);
                    }
                }
            }
            
            notifyDataSetChanged();
        }

        public List<String> getCheckedItems(){
            List<String> data = new ArrayList<>();
            String item;
            // SparseArrayCompat keeps its keys in ascending order, so the result follows list
            // order; entries toggled back to false stay stored and are skipped here. With rows A,
            // B and C checked in the order C then A, the result is [A, C].
            int n = checkedStates.size();
            for(int i = 0; i < n; i++){
                boolean isChecked = checkedStates.valueAt(i);
                if(isChecked){
                    item = getItem(checkedStates.keyAt(i));
                    data.add(item);
                }
            }
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused; the holder is stored as the view tag so a recycled row skips
            // the lookups.
            if(convertView == null){
                convertView = View.inflate(mContext, com.brivezo.android.R.layout.item_multi_choose, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(getItem(position));
            // Positions that were never touched default to unchecked.
            holder.checkBox.setChecked(checkedStates.get(position, false));

            // The position is stored on the row container so the shared click listener knows which
            // row was tapped; it is set again on each bind because recycled rows change position.
            holder.itemLayout.setTag(com.brivezo.core.R.id.first, position);
            holder.itemLayout.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Flips the stored state for the tapped position and redraws every row, which updates
            // each check box from checkedStates.
            int position = (int) v.getTag(com.brivezo.core.R.id.first);
            boolean isChecked = checkedStates.get(position, false);
            checkedStates.put(position, !isChecked);
            notifyDataSetChanged();
        }
    }
}
