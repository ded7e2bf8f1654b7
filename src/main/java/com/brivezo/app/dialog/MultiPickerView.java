/*
 * Presents a bottom-anchored dialog that lists strings, each with a check box, so the user can
 * tick several and confirm. The adapter is built in the constructor, so preselected items can be
 * passed before the dialog is shown. onCreate inflates the layout, binds the ListView and click
 * handlers through ButterKnife, and attaches the adapter. Each row tap flips a per-position flag
 * and redraws the list. The commit button hands the flagged strings to the registered listener and
 * dismisses; cancel only dismisses.
 */
package com.brivezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiPickerView extends Dialog {

    private OnMultiChooseListener listener;

    private AdapterItem adapter;

    public MultiPickerView(Context context, List<String> items) {
        super(context, com.brivezo.android.R.style.Dialog);
        this.adapter = new AdapterItem(context, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_multi_choose);
        // bind fills lv and wires both buttons to onClicked, so it must run before lv is used.
        ButterKnife.bind(this, contentView);

        lv.setAdapter(adapter);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(com.brivezo.android.R.style.Animation_PickerDialog);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    public void setChoosedItems(List<String> choosedItems){
        adapter.setChoosedItems(choosedItems);
    }

    public void setOnMultiChooseListener(OnMultiChooseListener listener){
        this.listener = listener;
    }

    @BindView(R.id.lv) ListView lv;

    @OnClick({com.brivezo.android.R.id.btn_commit, com.brivezo.android.R.id.btn_cancel})
    void onClicked(View clickView){
        switch (clickView.getId()){
            case com.brivezo.android.R.id.btn_commit:
                if(listener != null){
                    // Without a listener, commit still dismisses and the chosen items go nowhere.
                    listener.onSelectedItem(adapter.getChosenItems());
                }
                dismiss();
                break;

            case com.brivezo.android.R.id.btn_cancel:
                // Cancel leaves the check states in the adapter, so showing this same instance
                // again shows the earlier ticks.
                dismiss();
                break;
        }
    }

    class AdapterItem extends AdapterBase<String> implements View.OnClickListener {

        /**
         * Maps list position to a checked flag. Positions never tapped or preselected have no
         * entry and read as false.
         */
        private SparseArrayCompat<Boolean> checkedStates;

        AdapterItem(Context context, List<String> items) {
            super(context);
            this.checkedStates = new SparseArrayCompat<>();
            setDataSimple(items);
        }

        /**
         * Only sets flags to true and never clears existing ones. Each data index whose string is
         * contained in items is marked, so duplicate strings in the data are all checked. A null
         * list just redraws.
         */
        void setChoosedItems(List<String> items){
            if(items != null){
                List<?> data = getData();
                for(int i = 0, count = getCount(); i < count; i++){
                    if(items.contains(data.get(i))){
                        checkedStates.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        List<String> getChosenItems(){
            List<String> items = new ArrayList<>();
            // SparseArrayCompat keeps its keys sorted, so results follow list order regardless of
            // tap order. With data [A, B, C], tapping C then A gives keys 0 and 2 and returns [A,
            // C]. Entries toggled back to false are skipped.
            for(int i = 0, count = checkedStates.size(); i < count; i++){
                if(checkedStates.valueAt(i)){
                    items.add(getItem(checkedStates.keyAt(i)));
                }
            }
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = View.inflate(mContext, com.brivezo.android.R.layout.adapter_multi_choose, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取当前特定位置的数据项
            String choice = getItem(position);
            holder.tvItem.setText(choice);
            holder.chkItem.setChecked(checkedStates.get(position, false));
            // The row stores its own position so the shared click listener knows which flag to
            // flip, even after the row view is recycled for another position.
            holder.layItem.setTag(com.brivezo.core.R.id.first, position);
            holder.layItem.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(com.brivezo.core.R.id.first);
            boolean checked = checkedStates.get(position, false);
            checkedStates.put(position, !checked);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        @BindView(com.brivezo.android.R.id.tv_item) TextView tvItem;
        @BindView(com.brivezo.android.R.id.chk_item) CheckBox chkItem;
        @BindView(com.brivezo.android.R.id.lay_item) LinearLayout layItem;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnMultiChooseListener {
        void onSelectedItem(List<String> items);
    }
}
