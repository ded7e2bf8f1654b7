/*
 * Wires FragmentAddFriend's view by finding the required lay_add_from_contacts view and sending
 * its clicks, through a debouncing listener, to the fragment's onClick. unbind clears nothing
 * because no fields are bound.
 */
package com.brivezo.ui.fragments.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class FragmentAddFriend$$ViewBinder<T extends FragmentAddFriend> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.lay_add_from_contacts, "method 'onClick'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {

				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
	}

	@Override
	public void unbind(T target) {
	}
}
