/*
 * Shows one ticket order inside a pull-to-refresh list whose only visible content is a header
 * holding the order fields, a QR code area and the action buttons. A pull refresh calls
 * sendQueryOrderDetail, handleOrderQueryResult turns the reply into a TicketOrder, and the
 * fillOrder hook fills the header from mOrder. The QR image is fetched over the network and
 * written to a file, or read back from that file when offline, and a one-time tip under it fades
 * out. The flag fromChooserActivity is set when the send chooser returns, and it makes the next
 * fill skip reloading the QR image. Clicks lead to cinema detail, a text send intent, the contact
 * dialog, an Sos repay request that opens payment, or the host's onShowQRCode.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.ShareData;
import com.brivezo.log.Log;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.SosOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Request;
import com.brivezo.net.async.IOnImageFetchedListener;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.social.ShareHelper;
import com.brivezo.social.ShareUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.dialog.OrderMessageDialog;
import com.brivezo.widget.improve.PullRefreshListView;

import java.io.File;
import java.lang.ref.SoftReference;

public class FragmentOrderDetailTicket extends FragmentOrderDetailBase<TicketOrder>
		implements View.OnClickListener, IOnRefreshListener,
		View.OnLongClickListener, IOnImageFetchedListener {
	/** 保存是否已经显示在二维码下方的提示信息的标记 */
	private static final String KEY_QRCODE_TIP_DISPLAYED = "_qrcode_tip_displayed";
	
	/**
	 * Matched in onActivityResult to tell that the ACTION_SEND chooser started by resendMailorSMS
	 * has returned.
	 */
	private static final int REQUEST_CODE_SHARE = 1000;
	
	/**
	 * Stays null when the host activity does not implement the interface, so onClick checks it
	 * before use.
	 */
	private IFragmentOrderDetailListener	mFragmentOrderListener;
	
	private RelativeLayout layOrderInfo;
	private RelativeLayout layQrcode;
	private RelativeLayout laySosRefound;
	private TextView tvCinemaName;
	private TextView tvCinemaHall;
	private TextView tvWatchTime;
	private TextView tvFilmName;
	private TextView tvFilmVersion;
	private TextView tvOrderMessage;
	private TextView tvSeatNum;
	private TextView tvUnitPrice;
	private TextView tvCount;
	private TextView tvTotalPrice;
	private ImageView ivQrcode;
	private ImageView ivOrderStatus;
	private TextView tvQrcodeTip;
	private ImageButton btnShare;
	private ImageButton btnLocation;
	private Button btnContactServer;
	private Button btnSosRefound;
	
	/**
	 * Created lazily on the first share and then reused.
	 */
	private TicketShareDialog mShareDialog;
	/**
	 * Set in onActivityResult and consumed once by updateQrcode, which skips loadQrcodeImage for
	 * that one fill and then resets the flag to false.
	 */
	private boolean fromChooserActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof IFragmentOrderDetailListener){
			mFragmentOrderListener	= (IFragmentOrderDetailListener) activity;
		}else{
			Log.w("fragment.FragmentOrderDetailSeat", "the activity should implement IFragmentOrderDetailListener.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view	= inflater.inflate(R.layout.layout_simple_pull_list, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		// The header is built before the list is looked up so that addHeaderView runs before
		// setAdapter, the order older ListView versions require.
		View header	= initHeaderView();
		
		lvOrderDetail	= (PullRefreshListView) view.findViewById(R.id.lv);
		lvOrderDetail.addHeaderView(header);
		// An empty adapter leaves the header as the only content, while still letting the list
		// scroll and pull to refresh.
		lvOrderDetail.setAdapter(new EmptyListAdapter(mContext));
		lvOrderDetail.setIOnRefreshListener(this);
	}
	
	private View initHeaderView(){
		View view	= LayoutInflater.from(mContext).inflate(R.layout.header_order_detail_ticket, null);
		
		layOrderInfo	= (RelativeLayout) view.findViewById(R.id.lay_order_info);
		btnShare	= (ImageButton) view.findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		btnLocation	= (ImageButton) view.findViewById(R.id.btn_location);
		btnLocation.setOnClickListener(this);
		tvFilmName	= (TextView) view.findViewById(R.id.tv_movie_name);
		tvFilmVersion	= (TextView) view.findViewById(R.id.tv_film_version);
		tvCinemaName	= (TextView) view.findViewById(R.id.tv_cinema_name);
		tvCinemaHall	= (TextView) view.findViewById(R.id.tv_cinema_hall);
		tvWatchTime		= (TextView) view.findViewById(R.id.tv_watch_time);
		tvSeatNum		= (TextView) view.findViewById(R.id.tv_seat_num);
		tvUnitPrice		= (TextView) view.findViewById(R.id.tv_unit_price);
		tvCount		= (TextView) view.findViewById(R.id.tv_count);
		tvTotalPrice	= (TextView) view.findViewById(R.id.tv_total_price);
		
		laySosRefound	= (RelativeLayout) view.findViewById(R.id.rel_sos_refound);
		ivOrderStatus	= (ImageView) view.findViewById(R.id.iv_order_status);
		btnSosRefound	= (Button) view.findViewById(R.id.btn_sos_refound);
		
		
		layQrcode	= (RelativeLayout) view.findViewById(R.id.lay_qrcode);
		// The QR area and its tip start hidden; updateQrcode and displayQrcode decide whether they
		// appear.
		layQrcode.setVisibility(View.GONE);
		ivQrcode	= (ImageView) view.findViewById(R.id.iv_qrcode);
		ivQrcode.setOnClickListener(this);
		tvQrcodeTip	= (TextView) view.findViewById(R.id.tv_qrcode_tip);
		tvQrcodeTip.setVisibility(View.GONE);
		
		tvOrderMessage	= (TextView) view.findViewById(R.id.tv_order_message);
		tvOrderMessage.setOnClickListener(this);
		tvOrderMessage.setOnLongClickListener(this);		
		
		btnContactServer	= (Button) view.findViewById(R.id.btn_contact_server);
		btnContactServer.setOnClickListener(this);
		
		return view;
	}
	
	private void setOrderMessageText(){
		String msg	= mOrder.getOrderMessage();
		
		// With no server message, status "3" shows the buying text and every other status shows
		// the failure text.
		if(TextUtils.isEmpty(msg)){
			if("3".equals(mOrder.getOrderStatus())){
				tvOrderMessage.setText(R.string.order_detail_buying_ticket);
			}else{
				tvOrderMessage.setText(R.string.order_detail_order_fail);
			}
		}else{
			tvOrderMessage.setText(msg);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		showOrderMessageDialog();
		// Returning true consumes the long press, so the click handler does not also run for the
		// same gesture.
		return true;
	}
	
	private void showOrderMessageDialog(){
		String msg	= mOrder.getOrderMessage();
		
		if(!TextUtils.isEmpty(msg)){
			OrderMessageDialog dialog	= new OrderMessageDialog(mContext, msg);
			dialog.show();
		}
	}
	
	/**
	 * Left empty because the detail has no pages; only pull refresh reloads data.
	 */
	@Override
	public void loadMore() {
	}

	@Override
	public void onRefresh() {
		sendQueryOrderDetail();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-applied on every resume because the order may already be loaded; it does nothing
		// while mOrder is null.
		updateSosRefound();
	}
	
	private void updateSosRefound(){
		if(mOrder!=null){
			if(mOrder.isSos()){
				laySosRefound.setVisibility(View.VISIBLE);
				// The listener is attached only when the Sos section is shown.
				btnSosRefound.setOnClickListener(this);
			}else{
				laySosRefound.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void fillOrder() {
		updateSosRefound();
		
		MoviePlan feature	= mOrder.getPlan();
		
		if(feature!=null){
			// Language and screen type are joined with no separator.
			String filmType	= feature.getLanguage() + feature.getScreenType();
			String movieType	= getString(R.string.order_movie_type, filmType);
			
			tvFilmVersion.setText(movieType);
			
			String hallName	= getString(R.string.order_hall_name, feature.getHallName());
			tvCinemaHall.setText(hallName);
			String featureTime	= TimeUtil.formatTime(feature.getPlanTimeLong(), "yyyy-MM-dd HH:mm");
			String watchTime	= getString(R.string.order_feature_time, featureTime);
			tvWatchTime.setText(watchTime);
			
			boolean isOverdue	= true;
			// A show counts as overdue when its plan time is not after now, and the status image
			// appears only for status "4" orders whose show has started or passed.
			isOverdue	= TimeUtil.isAfterNow(mOrder.getPlan().getPlanTimeLong())?false:true;
			
			if("4".equals(mOrder.getOrderStatus()) && isOverdue){
				ivOrderStatus.setVisibility(View.VISIBLE);
			}else{
				ivOrderStatus.setVisibility(View.GONE);
			}
			
			Movie film	= feature.getMovie();
			if(film!=null){
				String filmName	= getString(R.string.order_movie_name, film.getMovieName());
				tvFilmName.setText(filmName);
			}
			
			Cinema cinema	= feature.getCinema();
			if(cinema!=null){
				String cinemaName	= getString(R.string.order_cinema_name, cinema.getCinemaName());
				tvCinemaName.setText(cinemaName);
				// The QR area is updated only when a cinema is present; if the plan or the cinema
				// is null, the QR area keeps its previous visibility.
				updateQrcode(cinema);
				// The location button needs a non-empty cinema id other than "0"; INVISIBLE keeps
				// its layout space.
				if(!TextUtils.isEmpty(cinema.getCinemaId()) && !"0".equals(cinema.getCinemaId())){
					btnLocation.setVisibility(View.VISIBLE);
				}else{
					btnLocation.setVisibility(View.INVISIBLE);
				}
			}else{
				btnLocation.setVisibility(View.INVISIBLE);
			}
		}
		
		// Seat, price, count and total are filled even when the plan is null.
		String seatInfo	= getString(R.string.order_seat_info, ModelHelper.convertSeatInfo(mOrder.getSeatInfo()));
		tvSeatNum.setText(seatInfo);
		String unitPrice	= NumberUtil.format2Integer(mOrder.getUnitPrice());
		String unitPriceText	= getString(R.string.order_unit_price, unitPrice);
		tvUnitPrice.setText(unitPriceText);
		
		String count	= getString(R.string.order_count, mOrder.getCount());
		tvCount.setText(count);
		
		String money	= NumberUtil.format2Integer(mOrder.getMoney());
		String moneyText	= getString(R.string.order_money, money);
		tvTotalPrice.setText(moneyText);
		
		setOrderMessageText();
	}

	@SuppressWarnings("deprecation")
	private void updateQrcode(Cinema cinema) {
		String orderStatus	= mOrder.getOrderStatus();
		
		// The QR code is shown only for status "4" orders at cinemas that
		// ModelHelper.isSupportQRCode accepts.
		if(!"4".equals(orderStatus) || !ModelHelper.isSupportQRCode(cinema)){
			layQrcode.setVisibility(View.GONE);
		}else{
			int screenWidth	= screenWidth();
			// The image is a square sized to the screen width minus 60dp; for example a 1080px
			// screen at density 3 gives 1080 - 180 = 900px per side.
			int marginValue	= screenWidth - dp2px(60);
			
			RelativeLayout.LayoutParams lp	= new RelativeLayout.LayoutParams(marginValue, marginValue);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ivQrcode.setLayoutParams(lp);
			layQrcode.setVisibility(View.VISIBLE);
			
			if(!fromChooserActivity){
				loadQrcodeImage();
			}else{
				fromChooserActivity	= false;
			}
		}
	}
	
	@Override
	protected TicketOrder handleOrderQueryResult(HttpResult ret) {
		// Only the first entry of the "orders" array is used; a missing or empty array yields a
		// new blank TicketOrder instead of null.
		JSONArray array = ParseUtil.parseJSONArray(ParseUtil.parseJSONObject(ret.getData()), "orders");
		return array != null && array.size() > 0 ? JSON.parseObject(array.getString(0), TicketOrder.class) : new TicketOrder();
	}

	private void loadQrcodeImage(){
		boolean isNetworkAvailable	= NetworkManager.isAvailable(MovieApp.sInstance);

		String url	= getQrcodeUrl();

		if(isNetworkAvailable){
			// The listener only displays images; failures are ignored and ivQrcode keeps whatever
			// it showed before.
			final String qrcodeUrl = url;
			ImageLoader.getInstance().loadImage(mContext, url, new ImageLoadingListener() {
				@Override
				public void onLoadStarted(Drawable placeholder) {
				}

				@Override
				public void onLoadCompleted(Uri loadedUri, Bitmap loadedImage) {
					// Routes through updateImage so that a network result is displayed and saved
					// exactly as an IOnImageFetchedListener callback would be.
					updateImage(qrcodeUrl, qrcodeUrl, new SoftReference<Bitmap>(loadedImage));
				}

				@Override
				public void onLoadFailed(Drawable error) {
				}
			});
		}else{
			// When offline, the copy saved by an earlier successful load is used, if there is one.
			loadQrcodeSDCard();
		}
	}
	
	private String getQrcodeUrl(){
		// The URL depends only on the order id; onClick passes the same URL to the host activity.
		return "http://api.cinema-app.example/movie/qr?order_id=" + mOrder.getOrderId();
	}

	@Override
	public void updateImage(String imageUrlKey, String url, SoftReference<Bitmap> data) {
		// The soft reference may already be cleared, and recycled bitmaps are skipped, so nothing
		// is shown or saved in those cases.
		Bitmap bm = data.get();

		if (bm != null && !bm.isRecycled()) {
			displayQrcode(bm);
			saveQrcodeImage(bm);
		}
	}
	
	private void saveQrcodeImage(Bitmap data){
		if(data!=null){
			// Same path that loadQrcodeSDCard reads, keyed by order id, so a saved image can be
			// shown offline later.
			String filePath	= getQRCodePath(mOrder.getOrderId());
			if(filePath==null || filePath.length()==0){
				return;
			}
			BitmapUtil.convertBitmap2File(data, Bitmap.CompressFormat.JPEG, 100, filePath);
		}
	}

	/**
	 * Returns true only when a readable file was decoded and shown; loadQrcodeImage ignores the
	 * result.
	 */
	private boolean loadQrcodeSDCard(){
		boolean ret	= false;

		// External storage must be mounted before the saved file is looked up.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return ret;
		}

		String filePath	= getQRCodePath(mOrder.getOrderId());
		File file	= new File(filePath);

		if(!file.exists()){
			return ret;
		}

		Bitmap bmQrcode	= BitmapFactory.decodeFile(filePath);
		if(bmQrcode!=null && !bmQrcode.isRecycled()){
			ret	= true;
			displayQrcode(bmQrcode);
		}

		return ret;
	}

	private void displayQrcode(Bitmap bm){
		ivQrcode.setImageBitmap(bm);

		// The tip appears on the first display only; the flag is saved at once, so every later
		// display hides it.
		if(isFirstDisplayQrcodeTip()){
			tvQrcodeTip.setVisibility(View.VISIBLE);
			// Posting delays the fade until the tip has been laid out after becoming visible.
			tvQrcodeTip.post(new Runnable() {
				@Override
				public void run() {
					tvQrcodeTip.startAnimation(generateQrcodeTipHideAnim());
				}
			});
			saveDisplayedQrcodeTip();
		}else{
			tvQrcodeTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_location:
				// isOrderEmpty guards the plan and cinema lookup.
				if(!isOrderEmpty()){
					ActivityCtrl.gotoCinemaDetail(mContext, mOrder.getPlan().getCinema());
				}
				break;
			case R.id.btn_share:
				// The share button sends the order message text through ACTION_SEND; the image
				// share dialog is reached only through shareOrder.
				resendMailorSMS();
				break;
			case R.id.btn_contact_server:
				UIController.showContactServiceDialog(mContext);
				break;
			case R.id.btn_sos_refound:
				sendRepayFoundOrder();
				break;
			case R.id.iv_qrcode:
				// Tapping the code hides the tip before the host is asked to show the full QR
				// code.
				if(tvQrcodeTip.getVisibility()==View.VISIBLE){
					tvQrcodeTip.setVisibility(View.GONE);
				}
				String qrcodeUrl	= getQrcodeUrl();
				if(mFragmentOrderListener!=null){
					mFragmentOrderListener.onShowQRCode(qrcodeUrl);
				}
				break;
		}
	}

	public void shareOrder(){
		// Requires a loaded plan, because platformOnClick reads the cinema and movie from it.
		if(mOrder==null || mOrder.getPlan()==null){
			return;
		}
		
		showSharePopup();
	}

	private void showSharePopup() {
		if(mShareDialog==null){
			mShareDialog	= new TicketShareDialog(mContext);
		}
		// The dialog's data type is Void, so null is the only value passed.
		mShareDialog.share(null);
	}
	
	private void sendRepayFoundOrder(){
		// Users who are not logged in are sent to login, and no request is made.
		if(UserManager.isLogin()){
			
			Progress.showProgress(mContext);
			
			Request.OrderQuery.addSosOrder(mContext, mOrder.getOrderId(), new SimpleOnRespondListener<SosOrder>() {
				@Override
				public void onSuccess(SosOrder t) {
					Progress.dismissProgress();
					if(t!=null){
						// A null result opens no payment, but the order list is still flagged for
						// refresh.
						performTicketOrderPay(t);
					}
					MovieApp.sRefreshOrderList	= true;
				}
				@Override
				public void onError(int code, String msg) {
					Progress.dismissProgress();
					toastShort(msg);
				}
			});
		}else{
			UIController.gotoActivityLogin(mContext);
		}
	}
	
	/**
	 * 生成二维码提示信息的隐藏动画
	 * @return
	 */
	private Animation generateQrcodeTipHideAnim(){
		// Fades from opaque to transparent after a 3000 ms delay over 2000 ms, so the tip is
		// readable for about 3 s and gone about 5 s after starting; fillAfter holds it transparent
		// until the end listener sets GONE.
		AlphaAnimation anim	= new AlphaAnimation(1, 0);
		anim.setStartOffset(3000);
		anim.setDuration(2000);
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				tvQrcodeTip.setVisibility(View.GONE);
			}
		});
		
		return anim;
	}

	private void performTicketOrderPay(SosOrder sosOrder){
		// Money, id, count, price and activity come from the new Sos order, while the film,
		// cinema, hall and seats come from the current order, whose id becomes the repay id.
		ExtraData data	= new ExtraData();
		data.setOrderMoney(sosOrder.getMoney());
		data.setOrderId(sosOrder.getOrderId());
		data.setRepayOrderId(mOrder.getOrderId());
		data.setCount(sosOrder.getCount());
		data.setOrderPrice(sosOrder.getUnitPrice());
		data.setActivityId(sosOrder.getActivityId());
		data.setFilmType(mOrder.getPlan().getScreenType());
		data.setFilmName(mOrder.getPlan().getMovie().getMovieName());
		data.setCinemaName(mOrder.getPlan().getCinema().getCinemaName());		
		data.setSeatinfos(ModelHelper.convertSeatInfo(mOrder.getSeatInfo()));
		data.setHallName(mOrder.getPlan().getHallName());
		
		ActivityCtrl.gotoPayOrder(mContext, data, OrderType.Sos, false);
	}

	protected void resendMailorSMS(){
		// Until the detail has loaded, the user gets a toast asking to retry, and no intent is
		// sent.
		if(mOrder==null || mOrder.isEmpty()){
			toastShort("正在获取订单详情, 请稍后重试");
			return;
		}

		String data	= mOrder.getOrderMessage();

		Intent intent	= new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "抠电影验证信息");
		intent.putExtra(Intent.EXTRA_TEXT, data);
		// The order message is placed in both the text and the email extras.
		intent.putExtra(Intent.EXTRA_EMAIL, data);
		intent.setType("text/plain");
		UIController.startActivityForResultFromFragment(this, intent, REQUEST_CODE_SHARE, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==REQUEST_CODE_SHARE){
			// Any result for this request code sets the flag, whatever the resultCode.
			fromChooserActivity	= true;
		}
	}
	
	/**
	 * 判断是否是第一次显示二维码下方的提示信息
	 * @return
	 */
	private boolean isFirstDisplayQrcodeTip(){
		// Keyed by class name plus suffix, so the flag is kept apart from other screens that use
		// Configurators.
		return Configurators.isFirstLaunch(mContext, getClass().getName() + KEY_QRCODE_TIP_DISPLAYED);
	}
	
	/**
	 * 保存已经显示过二维码下方的提示信息
	 */
	private void saveDisplayedQrcodeTip(){
		Configurators.saveLaunched(mContext, getClass().getName() + KEY_QRCODE_TIP_DISPLAYED);
	}
	
	private class TicketShareDialog extends AbsShareDialog<Void>{

		public TicketShareDialog(Context context) {
			super(context);
		}

		@Override
		protected ShareData platformOnClick(String platformName, Void data) {
			// The order info section is captured as a bitmap and written to a file, which becomes
			// the shared image.
			Bitmap bm	= BitmapUtil.generateViewDrawingCache(layOrderInfo);
			String path	= ShareUtil.bitmap2FileForUpload(bm);
			
			String title;
			String text;
			// The title and text depend on isKota, then isKotaShare; if neither is true, a plain
			// "at this cinema" message is used.
			if(mOrder.isKota()) {
				text = "我在\"" + mOrder.getPlan().getCinema().getCinemaName() + "\"约了TA看《" + mOrder.getPlan().getMovie().getMovieName() + "》";
				title = "看电影不怕没人陪！~";
			} else if (mOrder.isKotaShare()) {
				text = "我在抠电影KOTA等你一起看《" + mOrder.getPlan().getMovie().getMovieName() + "》，你在哪?";
				title = "看电影不怕没人陪！~";
			} else {
				title	= "我在这";
				text = "我在\"" + mOrder.getPlan().getCinema().getCinemaName() + "\"看《" + mOrder.getPlan().getMovie().getMovieName() + "》";
			}
			ShareData share	= new ShareData();
			share.type	= ShareData.ShareType.image;
			share.title	= title;
			share.text	= text;
			share.imagePath = path;
			String shareUrl = ShareHelper.getShareUrl(10, mOrder.getOrderId());
			// The same share URL serves as both the title link and the link.
			share.titleUrl = shareUrl;
			share.link = shareUrl;

			// For WechatMoments the text replaces the title.
			if ("WechatMoments".equals(platformName)) {
				share.title = text;
			}

			return share;
		}
		
	}

	/**
	 * The host activity implements this interface so that tapping the QR code can show it at full
	 * size.
	 */
	public interface IFragmentOrderDetailListener{
		/**
		 * 当需要显示二维码时调用
		 * @param url	二维码对应的Url
		 */
		public void onShowQRCode(String url);
	}
}
