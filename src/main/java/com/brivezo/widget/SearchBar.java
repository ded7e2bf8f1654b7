/*
 * A search field built by inflating a layout that holds a ClearableEditText and a Button.
 * initAttrs reads XML attributes and then calls initView, which applies them. Each text change
 * reaches onChanged, which shows the button with the search label while there is text, hides it
 * when the field is empty, and forwards the text to the IOnSearchChangeListener. The button and
 * the keyboard action both submit the text. Pressing the button with an empty field clears focus
 * and reports a cancel instead, unless a listener from setIOnSearchListener takes the click over.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;

/**
 * 搜索条
 *
 */
public class SearchBar extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private String hintText;

	private int textSize;
	private int textColor, hintColor;

	private int searchDrawableWidth;
	private int searchDrawableHeight;
	private Drawable searchDrawable;
	private Drawable editBackground;
	// 背景
	private Drawable buttonBackground;
	// 按钮文字颜色
	private int searchButtonTextColor;

	private ClearableEditText searchEditText;
	private Button searchButton;
	// 清除图标drawable
	private Drawable clearButtonDrawable;
	
	/**
	 * 监听搜索框内容变化的监听
	 * */
	private IOnSearchChangeListener searchChangeListener;
	private View.OnClickListener searchClickListener;

	public SearchBar(Context context) {
		super(context);
		initAttrs(context, null, 0);
	}


	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
	}
	
	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initAttrs(context, attrs, defStyleAttr);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBar, defStyle, 0);

		// -1 marks an unset size, and initView then falls back to 14sp.
		textSize = a.getDimensionPixelSize(R.styleable.SearchBar_searchTextSize, -1);
		hintText = a.getString(R.styleable.SearchBar_searchHint);
		hintColor = a.getColor(R.styleable.SearchBar_searchHintColor,
				ResourceUtil.getColor(context, R.color.gray));
		textColor = a.getColor(R.styleable.SearchBar_searchTextColor,
				ResourceUtil.getColor(context, R.color.black));
		
		searchDrawable = a.getDrawable(R.styleable.SearchBar_searchDrawable);
		// -1 marks unset. Both width and height must be positive, or the icon keeps its intrinsic
		// size.
		searchDrawableWidth = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableWidth, -1);
		searchDrawableHeight = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableHeight, -1);

		clearButtonDrawable = a.getDrawable(R.styleable.SearchBar_searchClearButton);

		buttonBackground = a.getDrawable(R.styleable.SearchBar_searchButtonBackground);
		searchButtonTextColor = a.getColor(R.styleable.SearchBar_searchButtonTextColor,
				ResourceUtil.getColor(context, R.color.black));

		editBackground = a.getDrawable(R.styleable.SearchBar_searchEditBackground);

		a.recycle();

		initView();
	}

	private void initView(){
		// Inflated without a parent and added at the end of this method, so it gets FrameLayout's
		// default layout params.
		View view = View.inflate(getContext(), R.layout.lib_core_search_bar, null);

		searchEditText = (ClearableEditText) view.findViewById(R.id.lib_core_edt_search);
		searchEditText.addTextChangedListener(this);
		searchEditText.setHintTextColor(hintColor);
		searchEditText.setTextColor(textColor);
		
		// 设置文字大小
		if (textSize > 0) {
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		else {
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
		}
		
		String hint;
		// An empty or missing hint attribute falls back to the library's default hint string.
		if (TextUtils.isEmpty(hintText)) {
			hint = TextUtil.getString(getContext(), R.string.search_bar_hint);
		}
		else {
			hint = hintText;
		}
		
		// 设置搜索图标
		if (searchDrawable != null) {
			// 设置尺寸
			if (searchDrawableWidth > 0 && searchDrawableHeight > 0) {
				searchDrawable.setBounds(0, 0, searchDrawableWidth, searchDrawableHeight);
			}
			else {
				searchDrawable.setBounds(0, 0, searchDrawable.getIntrinsicWidth(), 
						searchDrawable.getIntrinsicHeight());
			}
			// icon占$的位置
			SpannableString ss = new SpannableString("$  " + hint);
			ss.setSpan(new ImageSpan(searchDrawable, ImageSpan.ALIGN_BOTTOM), 0, "$".length(), Spanned.SPAN_MARK_MARK);
			searchEditText.setHint(ss);
		}
		else {
			searchEditText.setHint(hint);
		}
		
		// 搜索框背景
		if (editBackground != null) {
			searchEditText.setBackgroundDrawable(editBackground);
		}
		else {
			searchEditText.setBackgroundResource(R.color.transparent);
		}

		// 设置搜索框清除按钮图标
		if (clearButtonDrawable != null) {
			searchEditText.setClearButton(clearButtonDrawable);
		}

		searchButton = (Button) view.findViewById(R.id.lib_core_btn_search);
		// The button stays hidden until onChanged sees text.
		searchButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		// button 背景
		if (null != buttonBackground) {
			searchButton.setBackgroundDrawable(buttonBackground);
		}

		// 设置button的文字颜色
		searchButton.setTextColor(searchButtonTextColor);

		addView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the search button's clicks are handled. A listener from setIOnSearchListener
		// replaces the default submit and cancel entirely.
		if (id == R.id.lib_core_btn_search) {
			if (searchClickListener != null) {
				searchClickListener.onClick(v);
				return;
			}
			// Non-empty text is submitted. Otherwise the bar gives up focus, hides the button and
			// reports a cancel.
			if (searchEditText.length() > 0) {
				if (null != searchChangeListener)
					searchChangeListener.onSearchSubmit(searchEditText.getText().toString());
			} else {
				searchEditText.clearFocus();
				searchButton.setVisibility(View.GONE);
				
				if (null != searchChangeListener)
					searchChangeListener.onSearchCancel();
			}
		}
	}

	/**
	 * 设置搜索提示文字
	 */
	public void setHintText(String text) {
		// The hint is replaced with plain text, so a search icon span set by initView is no longer
		// shown.
		hintText = text;
		
		if (searchEditText != null)
			searchEditText.setHint(hintText);
	}

	/**
	 * 设置搜索提示文字
	 */
	public void setHintText(int stringId) {
		hintText = TextUtil.getString(getContext(), stringId);
		
		if (searchEditText != null)
			searchEditText.setHint(hintText);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Focusability is applied to the inner edit text rather than to this layout.
		searchEditText.setFocusable(focusable);
		searchEditText.setFocusableInTouchMode(focusable);
	}

	/**
	 * 获取搜索输入框
	 */
	public EditText getSearchEditText() {
		return searchEditText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action, whatever its id, submits the current text and is consumed.
		if (searchChangeListener != null)
			searchChangeListener.onSearchSubmit(searchEditText.getText().toString());
		
		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, typed or set in code, goes through onChanged.
		onChanged(s.toString());
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * @param key 搜索框内容
	 */
	public void onChanged(String key) {
		// The button label and visibility follow whether the field is empty, which decides whether
		// a click submits or cancels.
		if (searchEditText.length() > 0) {
			searchButton.setText(R.string.search_bar_action_search);
			searchButton.setVisibility(View.VISIBLE);
			searchEditText.markDirty();
		} else {
			searchButton.setText(R.string.search_bar_action_cancel);
			searchButton.setVisibility(View.GONE);
			searchEditText.markDirty();
		}
		
		if (null != searchChangeListener)
			searchChangeListener.onSearchChanged(key.toString());
	}
	
	/************************************************************
	 * 监听搜索框内容改变的监听
	 ************************************************************/
	public interface IOnSearchChangeListener {
		/**
		 * 搜索内容改变
		 * @param key 搜索框内容
		 */
		public void onSearchChanged(String key);
		
		/**
		 * 搜索框点击确认后。该方法会传入搜索框内容
		 * @param key 搜索框内容
		 */
		public void onSearchSubmit(String key);
		
		/**
		 * 搜索框点击取消后。
		 */
		public void onSearchCancel();
	}
	
	public void setIOnSearchChangeListener(IOnSearchChangeListener listener) {
		searchChangeListener = listener;
		// The keyboard action only reaches onEditorAction after this call registers it.
		searchEditText.setOnEditorActionListener(this);
	}

	/**
	 * 设置搜索按钮的点击处理；设置后按钮不再走默认的提交/取消。
	 */
	public void setIOnSearchListener(View.OnClickListener listener) {
		// Once set, onClick hands button clicks to this listener and skips the default submit and
		// cancel.
		searchClickListener = listener;
	}
}
