/*
 * ListView adapter for the favourite-cinema list: each row shows a cinema's name, address,
 * optional distance and a cancel-favourite button. The row view keeps its ViewHolder in the
 * default tag and its Cinema under the R.id.first key, so a recycled row carries both. A row click
 * passes that Cinema to the listener. The cancel button asks for confirmation, removes the
 * favourite on the server, then drops the row locally and reports the count change.
 */
package com.brivezo.ui.account.collectCinema;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.flat.FlatButton;

class CollectedCinemaAdapter extends AdapterBase<Cinema> implements
		View.OnClickListener {
	/**
	 * Implemented by the hosting activity to open a cinema and to update its count header after a
	 * removal.
	 */
	interface IAdapterCollectedCinemaListener {
		 void onClickCinema(Cinema cinema);
		 void onCinemaCountChanged();
	}
	
	/**
	 * Its fields are filled by the generated binding class when the constructor calls
	 * ButterKnife.bind.
	 */
	static class ViewHolder {
        @BindView(com.brivezo.android.R.id.btn_cancel_favor)
        FlatButton btnCancelFavor;
        @BindView(com.brivezo.android.R.id.tv_cinema_name)
        TextView tvCinemaName;
        @BindView(com.brivezo.android.R.id.tv_cinema_address)
        TextView tvCinemaAddress;
        @BindView(com.brivezo.android.R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.lay_root)
        RelativeLayout layRoot;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

	}
	
	private IAdapterCollectedCinemaListener listener;

    CollectedCinemaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; recycled views reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
            convertView = View.inflate(mContext, com.brivezo.android.R.layout.adapter_collected_cinema, null);
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Cinema data = getItem(position);
		bindViewHolder(holder, data);
		
		// Set on every call, because a recycled row may now show a different cinema than before.
		convertView.setTag(R.id.first, data);
		convertView.setOnClickListener(itemClickListener);
		return convertView;
	}
	
	private void bindViewHolder(ViewHolder holder, Cinema data) {
		holder.tvCinemaName.setText(data.getCinemaName());
		holder.tvCinemaAddress.setText(data.getCinemaAddress());

		float distance = data.getDistanceMetres();
		// The distance is hidden when it is negative or when MapLocationManager reports no GPS
		// fix.
		if (distance < 0 || !MapLocationManager.isGPSLocated()) {
			holder.tvDistance.setVisibility(View.GONE);
		} else {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(LocationHelper.formatDistance(distance));
		}

		// The button's tag is refreshed on each bind, so onClick removes the cinema the row
		// currently shows.
		holder.btnCancelFavor.setTag(R.id.first, data);
		holder.btnCancelFavor.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// v is a cancel button; the cinema is final so the dialog's confirm callback can use it.
		final Cinema cinema = (Cinema) v.getTag(R.id.first);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeFavoriteCinema(cinema);
			}
		};

		MovieDialog.showDialog(mContext, "确定要取消收藏该影院吗？",
				"确定", positiveListener, 
				"取消", null);
	}

	private void removeFavoriteCinema(final Cinema cinema) {
		Progress.showProgress(mContext);
		CollectionQuery.removeFavoriteCinema(mContext,
				cinema.getCinemaId(), new Callback<Void>() {
					@Override
					public void onSuccess(Void data_, HttpResponse response) {
						Progress.dismissProgress();

						// The row is removed before the listener is notified, so the activity
						// counts the updated data.
						removeData(cinema);
						if (listener != null) {
							listener.onCinemaCountChanged();
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse response) {
						// On failure the row stays in place and the server message is shown.
						Progress.dismissProgress();
						ToastUtil.showShort(mContext, errMsg);
					}
				});
	}
	
	// ——————————————————————————————————————————————————————
	// event handlers.
	// ——————————————————————————————————————————————————————
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored until setListener has supplied a listener.
			if(listener != null){
				Cinema data = (Cinema) v.getTag(R.id.first);
				listener.onClickCinema(data);
			}
		}
	};
	
	void setListener(IAdapterCollectedCinemaListener listener) {
		this.listener = listener;
	}
}
