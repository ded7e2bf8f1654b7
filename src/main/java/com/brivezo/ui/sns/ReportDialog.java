/*
 * Shows a report dialog anchored at the bottom of the screen for one article, where the user
 * toggles any of six report-type buttons, types some text and submits. onCreate inflates the
 * layout, wires the listeners and then asks the server for the report types. The reply labels the
 * buttons in order and stores each type id as that button's tag. On commit, the tags of the
 * selected buttons that have one are joined with commas and sent with the text. Success shows a
 * toast and closes the dialog, while failure shows the server message and leaves the dialog open.
 */
package com.brivezo.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.ReportType;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.improver.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 举报
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    private BbsArticle article;
    private ViewHolder viewHolder;
    /**
     * Six slots, filled in onCreate from the layout ids named btn_type_0 through btn_type_5. If
     * one of those ids is absent, its slot is null and setOnClickListener fails.
     */
    private FlatButton[] typeButtons = new FlatButton[6];

    public ReportDialog(Context context, BbsArticle article) {
        super(context, R.style.Dialog);
        this.article = article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), R.layout.dialog_report);
        viewHolder = new ViewHolder(view);

        viewHolder.ivBack.setOnClickListener(this);
        viewHolder.btnCommit.setOnClickListener(this);
        viewHolder.edtContent.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over a fixed 140, e.g. 23 typed characters give
                // "23/140". The count is only displayed.
                viewHolder.tvCount.setText(String.valueOf(s.length() + "/" + "140"));
            }
        });

        for (int i = 0; i < typeButtons.length; i++) {
            // The id is resolved by name at run time, so the loop index has to match the suffix of
            // the layout id.
            int id = ResourceUtil.getIdByName(getContext(), "btn_type_" + i);
            typeButtons[i] = (FlatButton) view.findViewById(id);
            typeButtons[i].setOnClickListener(typeButtonClickListener);
        }

        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // getWindow can return null, and the sizing, animation and gravity are then skipped.
        if (window != null) {
            // Width is the first value from FitterUtil.calcWindowSize.
            window.setLayout(FitterUtil.calcWindowSize(window)[0], ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
            window.setGravity(Gravity.BOTTOM);
        }
        // Runs after the buttons exist, because the reply writes text and tags into them. Until
        // the reply arrives, the buttons have no tag and commit ignores them.
        loadReportTypes();
    }

    private void loadReportTypes() {
        SNSQuery.queryReportType(getContext(), new Callback<List<ReportType>>() {
            @Override
            public void onSuccess(List<ReportType> model, HttpResponse response) {
                super.onSuccess(model, response);
                int count = CollectionUtil.size(model);
                // If the server returns fewer than six types, the remaining buttons keep their
                // layout text and get no tag. Types beyond the sixth are dropped.
                for (int i = 0; i < typeButtons.length; i++) {
                    if (i < count) {
                        ReportType type = model.get(i);
                        typeButtons[i].setText(type.getTypeName());
                        typeButtons[i].setTag(type.getTypeId());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                super.onFailure(code, message, response);
            }
        });
    }

    private void submitReport(String content, String typeIds){
        SNSQuery.reportBBS(getContext(), article.getArticleId(), content, typeIds, new Callback<Void>() {
            @Override
            public void onSuccess(Void model, HttpResponse response) {
                super.onSuccess(model, response);
                ToastUtil.showShort(getContext(), "已举报");
                // Closes only on success; on failure the dialog stays open so the user can retry.
                dismiss();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                super.onFailure(code, message, response);
                ToastUtil.showShort(getContext(), message);
            }
        });
    }

    private View.OnClickListener typeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());

            int blueColor = ResourceUtil.getColor(getContext(), R.color.app_blue);
            FlatButton btn = (FlatButton) v;
            // Selected buttons are filled blue with white text, and unselected ones get selector
            // colours of 0 with blue text. The toggle on the line above runs first, so this branch
            // sees the new state.
            if(v.isSelected()){
                btn.setSelectorColors(blueColor, blueColor);
                btn.setTextColor(Color.WHITE);
            }else{
                btn.setSelectorColors(0, 0);
                btn.setTextColor(blueColor);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, including ids that fall to the default case.
        Utility.hideSoftInputWindow(getContext(), viewHolder.edtContent);
        switch (v.getId()) {
            case R.id.iv_back: {
                dismiss();
                break;
            }
            case R.id.btn_commit: {
                List<String> selectedTypeIds = new ArrayList<>();
                for (FlatButton btn : typeButtons) {
                    // A selected button without a tag, because its type was not loaded or not
                    // returned, adds nothing.
                    if (btn.isSelected() && btn.getTag() != null) {
                        selectedTypeIds.add(btn.getTag().toString());
                    }
                }

                // With no tagged selection, the dialog shows a toast, stays open and sends
                // nothing.
                if(CollectionUtil.isEmpty(selectedTypeIds)){
                    ToastUtil.showShort(getContext(), "请选择举报类型");
                    return;
                }

                // Joins the ids with commas and no trailing separator, e.g. tags 2 and 5 give
                // "2,5".
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < selectedTypeIds.size(); i++){
                    sb.append(selectedTypeIds.get(i));
                    if(i < selectedTypeIds.size() - 1){
                        sb.append(",");
                    }
                }

                String content = getReportContent();
                submitReport(content, sb.toString());
                break;

            }
            default: {
                break;
            }
        }
    }

    private String getReportContent(){
       return viewHolder.edtContent.getText().toString();
    }

    class ViewHolder {
        @BindView(R.id.iv_back)
        ImageView ivBack;
        @BindView(R.id.btn_commit)
        Button btnCommit;
        @BindView(R.id.edt_content)
        EditText edtContent;
        @BindView(R.id.tv_count)
        TextView tvCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
