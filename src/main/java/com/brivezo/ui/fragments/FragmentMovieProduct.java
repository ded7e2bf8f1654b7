/*
 * Shows the products tied to a movie as a list, with a header banner of top products and a row of
 * radio-button indicators that track the banner's selected item. On resume, any list still empty
 * is fetched with an async request keyed by the movie id. The product list, banner list and banner
 * position survive recreation through the saved-state bundle. The banner reads the host's
 * ViewPager through the listener interface, and tapping a banner item with a link opens it in a
 * web view.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivezo.adapter.AdapterMovieProduct;
import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.MovieProduct;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.absfragment.FragmentMovieBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.widget.gallery.BannerGalleryForViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影相关商品信息
 * 
 */
public class FragmentMovieProduct extends FragmentMovieBase 
		implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{

	/**
	 * Implemented by the host activity so the banner can be handed the page's ViewPager.
	 */
	public interface IFragmentMovieProductListener{
		/**
		 * 获取所在页面的ViewPager, 交给banner使用
		 */
		ViewPager getViewPager();
	}
	
	/**
	 * Set only when the attached activity implements the interface; if it stays null, the banner
	 * is never given a ViewPager.
	 */
	private IFragmentMovieProductListener mFragmentListener;
	
	private BannerGalleryForViewPager bannerProduct;
	private RadioGroup rgIndicators;
	
	private BannerProductAdapter mAdapterBanner;
	private AdapterMovieProduct mAdapterProduct;
	
	/**
	 * Holds the last non-empty top-products result until initProductBanner copies it into the
	 * banner adapter.
	 */
	private  List<MovieProduct> productTop;
	/** 当前banner展示位置 */
	private int curPosition;
	/**
	 * Bundle keys for the banner list and its position; the product list is saved under the
	 * literal key "data".
	 */
	private final String KEY_PRODUCTS_TOP = "products_top";
	private final String KEY_SELECTED_INDEX = "selected_index";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if(activity instanceof IFragmentMovieProductListener){
			mFragmentListener = (IFragmentMovieProductListener)activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapters are created only when absent, so a second onCreate on the same instance
		// keeps their data.
		if(mAdapterProduct == null){
			mAdapterProduct = new AdapterMovieProduct(mContext);	
		}
		if(mAdapterBanner == null){
			mAdapterBanner = new BannerProductAdapter(mContext);
		}
		
		// A saved bundle refills both adapters, so onResume finds them non-empty and sends no
		// requests.
		if(savedInstanceState != null){
			// 商品列表
			List<MovieProduct> data = savedInstanceState.getParcelableArrayList("data");
			mAdapterProduct.setData(data);
			
			// 推荐商品列表
			List<MovieProduct> tops = savedInstanceState.getParcelableArrayList(KEY_PRODUCTS_TOP);
			mAdapterBanner.setData(tops);
			
			// 推荐商品当前显示位置
			curPosition = savedInstanceState.getInt(KEY_SELECTED_INDEX, 0);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// State is saved only when the product list has items; otherwise the banner list and
		// position are not written either, even if the banner holds data.
		if(!mAdapterProduct.isEmpty()){
			// 商品列表
			List<MovieProduct> data = mAdapterProduct.getData();
			try{
				// If the adapter's list is not an ArrayList the cast throws, the exception is
				// printed, and only that list goes unsaved.
				outState.putParcelableArrayList("data", (ArrayList<MovieProduct>)data);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// 推荐商品列表
			List<MovieProduct> products = mAdapterBanner.getData();
			try{
				outState.putParcelableArrayList(KEY_PRODUCTS_TOP, (ArrayList<MovieProduct>)products);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// 推荐商品显示位置
			outState.putInt(KEY_SELECTED_INDEX, curPosition);
		}
	}
	
	/**
	 * Reads the banner position again, since this runs after onCreate and the last read value
	 * wins.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		if(savedInstanceState != null){
			// 推荐商品当前显示位置
			curPosition = savedInstanceState.getInt(KEY_SELECTED_INDEX, 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The indicators come from the fragment's root view, while the banner itself lives in the
		// list header built later by initListView.
		rgIndicators = (RadioGroup)view.findViewById(R.id.rg_indicators);
		
		return view;
	}

	@Override
	protected void initListView() {
		// The header must be added before setAdapter, or the list would not show it.
		lv.addHeaderView(initHeaderView());
		lv.setAdapter(mAdapterProduct);
		
		lv.setNoDataTip(R.string.tip_no_movie_products);
		lv.setNoDataTextColor(color(R.color.white));
		lv.setNoDataTipTextBackground(R.drawable.bg_list_no_data_tip);
	}

	private View initHeaderView(){
		View header = ViewUtil.inflate(mContext, R.layout.header_movie_product);

		bannerProduct = (BannerGalleryForViewPager)header.findViewById(R.id.banner_product);
		bannerProduct.setAdapter(mAdapterBanner);
		bannerProduct.setOnItemSelectedListener(this);
		bannerProduct.setOnItemClickListener(this);
		
		if(mFragmentListener != null){
			ViewPager viewPager = mFragmentListener.getViewPager();
			if(viewPager != null){
				bannerProduct.setViewPager(viewPager);
			}
		}
		
		// The banner keeps a 490:180 width-to-height ratio with integer division; a
		// 1080-pixel-wide screen gives 1080 * 180 / 490 = 396 pixels.
		int height = (Configurators.getScreenWidth(mContext) * 180) / 490;
		bannerProduct.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
		
		return header;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each list is fetched only while it is empty, so returning to a filled fragment sends no
		// request.
		if(mAdapterProduct.isEmpty()){
			lv.showLoadingProgress();
			sendQueryProducts();
		}
		if(mAdapterBanner.isEmpty()){
			hideProductBanner();
			sendQueryProductsTop();
		}else{
			// The indicators are rebuilt for the restored banner data; check(curPosition) works
			// because each radio button's id equals its index.
			initIndicators();
			bannerProduct.setSelection(curPosition, false);
			rgIndicators.check(curPosition);
		}
	}
	
	private void hideProductBanner(){
		bannerProduct.setVisibility(View.GONE);
		rgIndicators.setVisibility(View.GONE);
	}
	
	private void showProductBanner(){
		bannerProduct.setVisibility(View.VISIBLE);
		rgIndicators.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A result with items reveals the banner and fills it; an empty result or an error keeps it
	 * hidden.
	 */
	private void sendQueryProductsTop(){
		RequestTask<?, ?> task = Request.MovieQuery.productsTop(mContext, 
				mMovie.getMovieId(), new SimpleOnRespondListener<List<MovieProduct>>() {
			@Override
			public void onSuccess(List<MovieProduct> data) {
				int size = CollectionUtil.size(data);
				if(size > 0){
					productTop = data;
					showProductBanner();
					initProductBanner();
				}else{
					hideProductBanner();
				}
			}
			@Override
			public void onError(int code, String error) {
				hideProductBanner();
			}
		});
		
		addAsyncTask(task);
	}
	
	/**
	 * Keeps the indicator and the saved position in step with the banner's selection.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		rgIndicators.check(position);
		curPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * The indicators are built from the old curPosition, so check(0) and the reset that follow
	 * move both the indicator and the stored position to the first item.
	 */
	private void initProductBanner(){
		mAdapterBanner.setData(productTop);
		
		// 默认位置
		bannerProduct.setSelection(0, false);
		initIndicators();
		rgIndicators.check(0);
		curPosition = 0;
	}
	
	/**
	 * Rebuilds one 16dp radio button per banner item with 2dp side margins, and checks the one at
	 * curPosition; every button shares one LayoutParams object.
	 */
	private void initIndicators(){
		int indicSpacing = dp2px(2);
    	RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dp2px(16), dp2px(16));
    	lp.setMargins(indicSpacing, 0, indicSpacing, 0);
    	
    	rgIndicators.removeAllViews();
    	for(int i = 0; i < mAdapterBanner.getCount(); ++i){
    		RadioButton rbtn = new RadioButton(mContext);
    		rbtn.setLayoutParams(lp);
    		 
    		// The id equals the index, which lets check(position) elsewhere select by banner
    		// position.
    		rbtn.setId(i);
    		rbtn.setButtonDrawable(R.drawable.selector_banner_indicator);
    		rbtn.setChecked(i == curPosition);

    		rgIndicators.addView(rbtn);
    	}
	}
	
	/**
	 * Opens the clicked product's link in a web view titled with its name, and does nothing when
	 * the link is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MovieProduct product = mAdapterBanner.getItem(position);
		
		if(!TextUtil.isEmpty(product.getProductLink())){
			ActivityCtrl.gotoWebView(mContext, product.getProductName(), product.getProductLink());
		}
	}
	
	/**
	 * Both outcomes pass through one handler, an error as null, so the no-data tip is updated
	 * either way.
	 */
	private void sendQueryProducts(){
		RequestTask<?, ?> task = Request.MovieQuery.products(mContext, 
				mMovie.getMovieId(), new SimpleOnRespondListener<List<MovieProduct>>() {
			@Override
			public void onSuccess(List<MovieProduct> data) {
				handlerProductResult(data);
			}
			@Override
			public void onError(int code, String error) {
				handlerProductResult(null);
			}
			
			private void handlerProductResult(List<MovieProduct> data) {
				mAdapterProduct.setData(data);
				ListViewUtils.isShowNoDataTip(mAdapterProduct, lv);
			}
		});
		
		addAsyncTask(task);
	}
	
	/**
	 * Products are always fetched again, but the banner is fetched only if it has nothing yet.
	 */
	@Override
	public void onRefresh() {
		sendQueryProducts();

		if(mAdapterBanner.isEmpty()){
			sendQueryProductsTop();
		}
	}

	/**
	 * Does nothing, because the products arrive whole in one request.
	 */
	@Override
	public void loadMore() {
		
	}

	/**
	 * Feeds the banner, one image per top product.
	 */
	private static class BannerProductAdapter extends AdapterBase<MovieProduct>{
		
		public BannerProductAdapter(Context ctx) {
			super(ctx);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is, and only its image is reloaded for the new
			// position.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.adapter_product_banner, null);
			}
			MovieProduct product = getItem(position);
			
			ImageView iv = (ImageView)convertView.findViewById(R.id.iv);
			loadImage(iv, product.getProductImage());
			
			return convertView;
		}
	}
}
