/*
 * Lays out movie products two per row, as a grid built on a flat list. getCount reports the number
 * of rows, setupData maps row position p to items 2p and 2p+1, and fillProductData fills or hides
 * each of the two slots. View ids are looked up by name at run time with the slot index appended,
 * and each slot's image gets a fixed height derived from the screen width. Tapping a visible slot
 * opens the product link in a web view when the link is not empty.
 */
package com.brivezo.adapter;

import com.brivezo.util.ResourceUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.MovieProduct;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 * 电影周边适配器
 */
public class AdapterMovieProduct extends AdapterBase<MovieProduct> implements View.OnClickListener {

	/**
	 * Base names of the per-slot view ids; slot index 0 or 1 is appended to each, giving names
	 * such as tv_price0 and tv_price1.
	 */
	private final String[] VIEW_ID_NAME = {
			"lay_product", "tv_product_name", "tv_price", "iv_product"
	};
	
	private int height;
	
	public AdapterMovieProduct(Context context) {
		super(context);
		// Example: with a 1080 px screen and ResourceUtil.dp2px(mContext, 18) at 54, the image height is (1080 - 54) / 2
		// = 513 px.
		height = (Configurators.getScreenWidth(mContext) - ResourceUtil.dp2px(mContext, 18)) / 2;
	}
	
	@Override
	public int getCount() {
		// Rounds up so that an odd last item still gets a row: 5 products give (5 + 1) / 2 = 3
		// rows, and 0 products give 0.
		return (super.getCount() + 2 - 1) / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_product);
			holder = initViewHolder(convertView);
			
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		setupData(holder, position);
		
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		for(int i = 0; i < 2; i++){
			holder.layProducts[i] = (RelativeLayout) convertView.findViewById(getIdByName(VIEW_ID_NAME[0], i));
			holder.tvProductNames[i] = (TextView) convertView.findViewById(getIdByName(VIEW_ID_NAME[1], i));
			holder.tvPrices[i] = (TextView) convertView.findViewById(getIdByName(VIEW_ID_NAME[2], i));
			holder.ivProducts[i] = (ImageView) convertView.findViewById(getIdByName(VIEW_ID_NAME[3], i));
			
			holder.ivProducts[i].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
		}
		
		return holder;
	}

	private int getIdByName(String name, int index) {
		// Resolves the id by its resource name through getIdentifier, which returns 0 when no such
		// id exists.
		return mContext.getResources().getIdentifier(name + index, "id", mContext.getPackageName());
	}

	private void setupData(ViewHolder holder, int position) {
		int start = position * 2;
		for(int i = 0; i < 2; i++){
			// In the last row of an odd count, start + 1 is one past the final item; that slot is
			// filled only if getItem returns a product.
			MovieProduct product = getItem(start + i);
			fillProductData(holder, product ,i);
		}
	}

	private void fillProductData(ViewHolder holder, MovieProduct product, int index) {
		if(product != null){
			holder.tvProductNames[index].setText(product.getProductName());
			holder.tvPrices[index].setText(strings(R.string.txt_price, product.getPrice()));
			loadImage(holder.ivProducts[index], product.getProductImage());
			
			holder.layProducts[index].setVisibility(View.VISIBLE);
			holder.layProducts[index].setTag(product);
			holder.layProducts[index].setOnClickListener(this);
		}else{
			holder.layProducts[index].setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		MovieProduct product = (MovieProduct) v.getTag();
		if(!TextUtil.isEmpty(product.getProductLink())){
			ActivityCtrl.gotoWebView(mContext, product.getProductName(), product.getProductLink());
		}
	}

	private static class ViewHolder{
		private RelativeLayout[] layProducts = new RelativeLayout[2]; // 容器
		private TextView[] tvProductNames = new TextView[2]; // 商品名称
		private TextView[] tvPrices = new TextView[2]; // 商品价格
		private ImageView[] ivProducts = new ImageView[2]; // 商品图片
	}
}
