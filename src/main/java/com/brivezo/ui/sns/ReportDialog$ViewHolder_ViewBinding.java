/*
 * Connects the report dialog's ViewHolder fields to views found under a root view, and clears them
 * again later. The constructor looks up four required views by id and casts each one to its field
 * type. unbind drops the holder reference before nulling the fields, so a second unbind call finds
 * no holder and throws IllegalStateException.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class ReportDialog$ViewHolder_ViewBinding implements Unbinder {
  private ReportDialog.ViewHolder holder;

  @UiThread
  public ReportDialog$ViewHolder_ViewBinding(ReportDialog.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // field name goes into that error message.
    holder.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    holder.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    holder.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
    holder.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivBack = null;
    holder.btnCommit = null;
    holder.edtContent = null;
    holder.tvCount = null;
  }
}
