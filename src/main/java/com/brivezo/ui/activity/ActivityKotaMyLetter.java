/*
 * Shows one user's kota share (film, cinema, hall and seats) and the invitation letters received
 * for it. Each onResume re-reads the KotaShare from the launching intent, fills the header and
 * fetches letters by the share's kota id. The adapter reports later list changes through
 * onDataChange, which keeps the count text current and closes the screen once no letters remain.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterKotaInvitation;
import com.brivezo.android.R;
import com.brivezo.model.KotaShare;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;

import java.util.List;

public class ActivityKotaMyLetter extends ActivityBaseCommonTitle implements 
		AdapterKotaInvitation.IOnAdapterDataChangedListener{
	
	private KotaShare userShare;
	private TextView tvMovieName;
	private TextView tvSeatinfo;
	private TextView tvRequestNum;
	private ListView lvLetters;
	/**
	 * This activity is registered as the adapter's data-change listener, so changes made inside
	 * the adapter reach onDataChange.
	 */
	private AdapterKotaInvitation mAdapterLetter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kota_myletter);
		
		initView();
	}

	private void initView() {
		tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
		tvSeatinfo = (TextView) findViewById(R.id.tv_seat_info);
		tvRequestNum = (TextView) findViewById(R.id.tv_request_num);
		
		mAdapterLetter = new AdapterKotaInvitation(mContext);
		mAdapterLetter.setIOnDataChangedListener(this);
		lvLetters = (ListView) findViewById(R.id.lv);
		lvLetters.setAdapter(mAdapterLetter);
	}
	
	/**
	 * Joins a fixed prefix, the cinema name, four spaces, the hall name, four spaces and the seat
	 * text from ModelHelper; cinema "X" and hall "3" give the prefix, then "X    3    ", then the
	 * seats.
	 */
	private String createSeatInfo(){
		StringBuilder sb = new StringBuilder();
		sb.append("我在")
				.append(userShare.getCinemaName())
				.append("    ")
				.append(userShare.getHallName())
				.append("    ")
				.append(ModelHelper.convertSeatInfo(userShare
						.getShareSeatInfo()));
		return sb.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so fillView and the letter query always use the share from the
		// current intent.
		userShare = (KotaShare) getIntent().getSerializableExtra("extra_kota_share");
		
		fillView();
		sendQueryMyLetters();
	}
	
	private void fillView() {
		tvMovieName.setText("《" + userShare.getFilmName() + "》");
		tvSeatinfo.setText(createSeatInfo());
	}
	
	private void sendQueryMyLetters() {
		Kota.queryKotaInvite(mContext, userShare.getKotaId(), new SimpleOnRespondListener<List<KotaShare>>() {
			@Override
			public void onSuccess(List<KotaShare> obj) {
				mAdapterLetter.setData(obj);
				tvRequestNum.setText(String.valueOf(CollectionUtil.size(obj)));
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				toastShort(msg);
			}
		});
	}

	@Override
	public void onDataChange(BaseAdapter adapter) {
		int size = mAdapterLetter.getCount();
		tvRequestNum.setText(String.valueOf(size));
		// A change that leaves no letters closes the screen.
		if(size == 0){
			UIController.finishActivity(this);
		}
	}

}
