/*
 * Lists the logged-in user's favourite cinemas in a pull-to-refresh list, with a header showing
 * how many there are. Loading runs on resume when the list is empty and the user is logged in, on
 * pull-to-refresh, on a collect-changed event and on a login event. With no network, an empty
 * result is shown instead. Each successful load computes distances, fills the adapter, and writes
 * any cinema not yet recorded by ObjectSaveUtil to a file named after its id. Removals made inside
 * the adapter call back to onCinemaCountChanged to update the header count. The activity registers
 * with EventBusManager in onCreate and unregisters in onDestroy.
 */
package com.brivezo.ui.account.collectCinema;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏影院列表
 * 
 */
public class ActivityCollectedCinema extends CommonTitleActivity implements
        IOnRefreshListener, CollectedCinemaAdapter.IAdapterCollectedCinemaListener {
	private PRListView lv;
	private CollectedCinemaAdapter adapter;
	private TextView tvCollectedCount;
	/**
	 * Last successful server result, reused on a failed reload when the adapter already has rows.
	 */
	private List<Cinema> lastLoadedCinemas = new ArrayList<Cinema>();
    /**
     * Accumulates every cinema newly saved during this screen's lifetime; each write stores this
     * whole list under the current cinema's file name.
     */
    private List<Parcelable> cinemas = new ArrayList<Parcelable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.layout_simple_ptr_lv);
		EventBusManager.register(this);
		adapter = new CollectedCinemaAdapter(mContext);
		adapter.setListener(this);

		initView();

		// A logged-out user gets null results at once, so the list shows its empty state instead
		// of waiting on a load.
		if (!UserManager.checkLogin(mContext))
			ListViewHelper.handleResult(lv, adapter, null);
	}

	private void initView() {
		lv = (PRListView) ButterKnife.findById(this, R.id.lv);
        lv.addHeaderView(createHeaderView());
        lv.setAdapter(adapter);
		lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_collected_cinemas);
		lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_collected_cinemas);
		lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	private View createHeaderView() {
		View vHeader = ViewUtil.inflate(mContext,
				com.brivezo.android.R.layout.header_collected_cinema);
		tvCollectedCount = (TextView) vHeader
				.findViewById(com.brivezo.android.R.id.tv_collected_count);
		tvCollectedCount.setVisibility(View.GONE);
		return vHeader;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only an empty list triggers a load here, so returning to the screen does not refetch
		// existing rows.
		if (adapter.isEmpty() && UserManager.isLogin()) {
			if (NetworkUtil.isAvailable(this)) {
				lv.showLoadingProgress();
				loadFavoriteCinemas();
			} else {
				showCinemaList(null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	private void loadFavoriteCinemas() {
		CollectionQuery.queryFavoriteCinemas(mContext,
				new Callback<List<Cinema>>() {
					@Override
					public void onSuccess(List<Cinema> data_,
							HttpResponse response) {
						showCinemaList(data_);
						lastLoadedCinemas = data_;
						for (Cinema cinema: data_) {
							// The recorded file name is saved before the list is written, so a
							// later load skips this cinema.
							if (!ObjectSaveUtil.getFileNames(ActivityCollectedCinema.this).contains(cinema.getCinemaId() + ".dat")) {
								cinemas.add(cinema);
								ObjectSaveUtil.saveFileName(ActivityCollectedCinema.this, cinema.getCinemaId() + ".dat");
								ObjectSaveUtil.writeParcelableList(ActivityCollectedCinema.this
										, cinema.getCinemaId() + ".dat", cinemas);
							}
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse response) {
						// A failure on an empty list shows the empty state; otherwise the rows
						// from the last successful load are applied again.
						if (adapter.isEmpty()) {
							showCinemaList(null);
						} else {
							ListViewHelper.handleResult(lv, adapter,
									lastLoadedCinemas);
						}
					}
				});
	}

	/**
	 * Called with null on the offline and logged-out paths; distances are computed before the
	 * adapter receives the data.
	 */
	private void showCinemaList(List<Cinema> data_) {
		// 计算距离
		List<Cinema> cinemas = CinemaHelper.calculateCinemaDistance(this, data_);
		ListViewHelper.handleResult(lv, adapter, cinemas);
		updateCollectedCount();
	}

	@Override
	public void onRefresh() {
		loadFavoriteCinemas();
	}

	@Override
	public void loadMore() {

	}

	/** 更新收藏影院的数量 */
	private void updateCollectedCount() {
		if (adapter.isEmpty()) {
			tvCollectedCount.setVisibility(View.GONE);
		} else {
			tvCollectedCount.setVisibility(View.VISIBLE);

			// For 12 cinemas this builds "共收藏 12 家影院", and the span from start to end colours only
			// the "12".
			int count = adapter.getCount();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("共收藏 ");
			int start = builder.length();
			builder.append(String.valueOf(count));
			int end = builder.length();
			builder.append(" 家影院");

			builder.setSpan(new ForegroundColorSpan(
					color(com.brivezo.android.R.color.app_orange)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvCollectedCount.setText(builder);
		}
		// The no-data tip is recalculated on every count change, including after the adapter
		// removes the last row.
		ListViewHelper.handleNoDataTip(lv, adapter);
	}

	// ——————————————————————————————————————————————————————
	// event handlers.
	// ——————————————————————————————————————————————————————
	@Override
	public void onClickCinema(Cinema cinema) {
		ActivityCtrl.gotoMoviePlan(this, null, cinema, "from_cinema");
	}

	/** 收藏的影院个数改变(对adapter里的删除事件监听) */
	@Override
	public void onCinemaCountChanged() {
		updateCollectedCount();
	}

	// ——————————————————————————————————————————————————————
	// @Subscribe
	// ——————————————————————————————————————————————————————
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedCollectCinemaChangedEvent(Events.CollectCinemaChangedEvent ccce) {
		loadFavoriteCinemas();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedUserLoginEvent(Events.UserLoginEvent ule) {
		// A login with an empty list loads when online. In every other case the list is reset with
		// null data.
		if (adapter.isEmpty() && UserManager.isLogin()) {
			if (NetworkUtil.isAvailable(this)) {
				lv.showLoadingProgress();
				loadFavoriteCinemas();
			} else {
				showCinemaList(null);
			}
		} else {
			showCinemaList(null);
		}
	}

}
