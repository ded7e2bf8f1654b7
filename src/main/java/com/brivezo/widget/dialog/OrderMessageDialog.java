/*
 * Shows a dialog whose edit field is pre-filled with the message passed to the constructor. The
 * text is held in a field and copied into the EditText in onCreate, and touching outside the
 * dialog cancels it.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivezo.android.R;

public class OrderMessageDialog extends Dialog
{

	private EditText edtOrderMessage;
	
	private String orderMessage;
	
	public OrderMessageDialog(Context context, String orderMessage) 
	{
		super(context, R.style.Style_Dialog);
		
		this.orderMessage = orderMessage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		View contentView = getLayoutInflater().inflate(R.layout.dialog_order_message, null);
		edtOrderMessage = (EditText) contentView.findViewById(R.id.edt_order_message);
		edtOrderMessage.setText(orderMessage);
		setContentView(contentView);
		
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

}
