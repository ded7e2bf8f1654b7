/*
 * Shows the user's favourite cinemas in a list with name, address, distance and marks. It also
 * lets the user remove a favourite. Tapping a row passes the Cinema stored on the row to the
 * listener. Tapping the cancel button asks for confirmation, then calls the server with a progress
 * indicator. On success it deletes the local file named after the cinema id, drops the cinema from
 * the adapter and reports that the count changed. On failure it shows the server's error as a
 * toast.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.DistanceLayout;
import com.brivezo.widget.MarkLayout;

import java.util.List;

/**
 * 已收藏的影院的Adapter
 * 
 */
public class AdapterCollectedCinema extends AdapterBase<Cinema> implements View.OnClickListener{

	/**
	 * Receives row taps and count changes; while null, both are ignored.
	 */
	private IAdapterCollectedCinemaListener listener;
	/** 影院点击事件 */
	private View.OnClickListener cinemaClickListener = new View.OnClickListener() {
		// The Cinema is read from the tag getView set under the "first" id.
		public void onClick(View v) {
			if (null != listener) {
				// 点击并获取当前的影院数据
				Cinema cinema = (Cinema) v.getTag(com.brivezo.core.R.id.first);
				listener.onClickCinema(cinema);
			}
		}
	};

	private List<Parcelable> savedObjects;
	
	public AdapterCollectedCinema(Context c) {
		super(c);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (null == convertView) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_collected_cinema);
			holder = findHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cinema is stored on the row itself, not on the holder, so the shared row listener
		// can read it back from the tapped view.
		Cinema cinema = getItem(position);
		bindCinema(holder, cinema);
		
		convertView.setTag(com.brivezo.core.R.id.first, cinema);
		convertView.setOnClickListener(cinemaClickListener);
		
		return convertView;
	}

	/**
	 * 绑定影院数据
	 * 
	 * @param holder
	 * @param cinema
	 */
	private void bindCinema(ViewHolder holder, Cinema cinema) {
		// 标题
		holder.nameView.setText(cinema.getCinemaName());
		// 地址
		holder.addressView.setText(cinema.getCinemaAddress());
		// 距离
		holder.distanceLayout.setDistance(cinema.getDistanceMetres());
		// 影院标志
		holder.marksLayout.setFlags(cinema.getFlag());
		// 取消收藏按钮
		holder.cancelButton.setTag(com.brivezo.core.R.id.first, cinema);
		// The adapter is the cancel button's listener, and onClick tells the button apart by its
		// id.
		holder.cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.btn_cancel_favor:	// 取消收藏
			// Final so the dialog and network callbacks can use the cinema after this method
			// returns.
			final Cinema cinema = (Cinema) v.getTag(com.brivezo.core.R.id.first);
			
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress indicator is shown only after the user confirms, and each
					// callback dismisses it.
					Progress.showProgress(mContext);
					
					CollectionQuery.removeFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {

						@Override
						public void onSuccess(Void result, HttpResponse response) {
							Progress.dismissProgress();
							
							// The local copy is deleted by the same "<cinemaId>.dat" name, for
							// example "42.dat" for cinema id 42.
							ObjectSaveUtil.deleteObject(mContext,
									cinema.getCinemaId() + ".dat", Cinema.class.getClassLoader(),
									savedObjects, cinema);
							// The data changes only after the server reports success; on failure
							// the cinema stays in the list.
							removeData(cinema);

							if (null != listener) {
								listener.onCinemaCountChanged();
							}
						}

						@Override
						public void onFailure(int httpStatus, String err, HttpResponse response) {
							Progress.dismissProgress();
							
							ToastUtil.showShort(mContext, err);
						}
					});
				}
			};
			
			// Only the confirm choice has a listener; the cancel choice just closes the dialog.
			MovieDialog.showDialog(mContext, "确定要取消收藏该影院吗？",
					"确定", dialogListener, "取消", null);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Looks up the row's views once, when the row is inflated; recycled rows reuse the holder from
	 * their tag.
	 */
	private ViewHolder findHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.marksLayout = (MarkLayout) view.findViewById(R.id.lay_marks);
		// 影院名称
		holder.nameView = (TextView) view.findViewById(R.id.tv_cinema_name);
		// 影院地址
		holder.addressView = (TextView) view.findViewById(R.id.tv_cinema_address);
		// 影院距离
		holder.distanceLayout = (DistanceLayout) view.findViewById(R.id.lay_distance);
		// 取消收藏
		holder.cancelButton = (Button) view.findViewById(R.id.btn_cancel_favor);
		
		return holder;
	}

	/**
	 * 设置收藏数量改变的监听器
	 * 
	 * @param l
	 */
	public void setIAdapterCollectedCinemaListener(IAdapterCollectedCinemaListener l) {
		listener = l;
	}

	public interface IAdapterCollectedCinemaListener {
		/**
		 * 点击指定的影院
		 * 
		 * @param cinema	影院数据
		 */
		void onClickCinema(Cinema cinema);

		/**
		 * 当收藏影院的个数改变后
		 */
		void onCinemaCountChanged();
	}
	
	static class ViewHolder {
		private MarkLayout marksLayout;
		private TextView nameView;
		private TextView addressView;
		private DistanceLayout distanceLayout;
		private Button cancelButton;

		private ViewHolder() {

		}
	}
}
