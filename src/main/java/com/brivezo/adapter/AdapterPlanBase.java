/*
 * Base for adapters of MoviePlan lists that keeps one click listener, set through
 * setAtomViewOnClickListener, in mListener for subclasses to use.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;

import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 *  影票基类
 */
public  abstract class AdapterPlanBase extends AdapterBase<MoviePlan>{

	protected View.OnClickListener mListener;

	public AdapterPlanBase(Context context) {
		super(context);
	}

	public void setAtomViewOnClickListener(View.OnClickListener listener) {
		this.mListener = listener;
	}

}
