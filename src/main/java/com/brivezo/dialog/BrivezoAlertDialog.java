/*
 * Builds a dialog from a fixed layout that holds a scrollable message and up to two buttons,
 * styled from a theme attribute. Builder collects text and listeners through chained setters and
 * reads sizes, colors and backgrounds in its constructor. create inflates the layout, binds the
 * message and buttons, sets the result as content, then sizes the window to 85% of the screen
 * width. Each create or show call builds a new dialog and points the Builder's view fields at it.
 */
package com.brivezo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * 按钮个数为2个。message内容可滚动。支持设置字号、字体颜色、背景图。
 * 
 */
public class BrivezoAlertDialog extends Dialog {

	public BrivezoAlertDialog(Context context) {
		super(context);
	}

	public void setAnimStyle(int resId) {

		if (getWindow() != null) {
			getWindow().setWindowAnimations(resId);
		}
	}

	/**
	 * The doubles are cast to int pixels; LayoutParams.WRAP_CONTENT, passed as a double, keeps its
	 * value -2 through the cast.
	 */
	public void setLayout(double width, double height) {

		getWindow().setLayout((int) width, (int) height);
	}

	/**
	 * The Builder keeps the latest dialog and its views in fields, so one Builder can produce
	 * several dialogs but holds references only to the last one.
	 */
	public static class Builder {

		// 动画style
		private static final int ANIMATION_STYLE = R.style.Animation_AlertDialog;
		// 按钮字体颜色selector
		private static final int BUTTON_TEXT_COLOR = R.color.lib_core_alert_dialog_button_color;
		// 分割线颜色
		private static final int DIVIDER_COLOR = R.color.lib_core_alert_dialog_divider;

		private Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		/**
		 * The handlers in bindButtons read these at click time; null is allowed, and the button
		 * then only dismisses.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		// 属性
		private int textSize;
		/**
		 * textColor holds an ARGB value, while the button text, divider and background fields hold
		 * resource ids that are resolved when bound.
		 */
		private int textColor;
		private int dialogBackground;
		private int buttonBackground;
		private int buttonTextSize;
		private int positiveTextColor;
		private int negativeTextColor;
		private int dividerColor;

		private BrivezoAlertDialog dialog;
		private LinearLayout parentPanel;
		private ScrollView messagePanel;
		private TextView messageView;
		private LinearLayout buttonPanel;
		private Button positiveButton;
		private Button negativeButton;
		private View dividerHorizontal;
		private View dividerVertical;

		public Builder(Context context) {
			this.context = context;

			// Values come from the theme attribute brivezoAlertDialogStyle, and each read falls
			// back to the default given when the attribute is absent.
			TypedArray array = context.getTheme().obtainStyledAttributes(null,
					R.styleable.BrivezoAlertDialog,
					R.attr.brivezoAlertDialogStyle,
					0);

			// Defaults to opaque black when the theme sets no text color.
			textColor = array.getColor(
					R.styleable.BrivezoAlertDialog_android_textColor, 0xff000000);
			// This is read as pixels and later applied as a pixel size in bindMessage.
			textSize = array.getDimensionPixelOffset(
					R.styleable.BrivezoAlertDialog_android_textSize,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
							context.getResources().getDisplayMetrics()));
			dialogBackground = array.getResourceId(
					R.styleable.BrivezoAlertDialog_kDialogBackground,
					R.drawable.lib_core_alert_dialog_background);
			buttonBackground = array.getResourceId(
					R.styleable.BrivezoAlertDialog_kButtonBackground,
					R.drawable.lib_core_alert_dialog_button_background);
			buttonTextSize = array.getDimensionPixelSize(
					R.styleable.BrivezoAlertDialog_kButtonTextSize,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
							context.getResources().getDisplayMetrics()));
			positiveTextColor = array.getResourceId(R.styleable.BrivezoAlertDialog_kPositiveTextColor,
					BUTTON_TEXT_COLOR);
			negativeTextColor = array.getResourceId(R.styleable.BrivezoAlertDialog_kNegativeTextColor,
					BUTTON_TEXT_COLOR);
			dividerColor = array.getResourceId(R.styleable.BrivezoAlertDialog_kDividerColor,
					DIVIDER_COLOR);
			array.recycle();
		}

		/**
		 * Returns null when the context is null or the lookup throws, for example on an unknown
		 * id; a null text later hides the matching button or message.
		 */
		private CharSequence resolveText(Context context, int id) {
			CharSequence text = null;
			if (context != null) {
				try {
					text = context.getText(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return text;
		}

		// 设置窗口动画及尺寸
		private void configureWindow() {

			// window设置
			// 动画效果
			dialog.setAnimStyle(ANIMATION_STYLE);
			// 宽度
			WindowManager wm = dialog.getWindow().getWindowManager();
			// Example: a display 1080 pixels wide gives 918.0, which setLayout truncates to 918.
			double width = wm.getDefaultDisplay().getWidth() * 0.85;
			// 高度
			double height = LayoutParams.WRAP_CONTENT;
			dialog.setLayout(width, height);
		}

		private void bindMessage(View parent) {

			messagePanel = (ScrollView) parent.findViewById(R.id.message_panel);
			messageView = (TextView) parent.findViewById(R.id.message);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			messageView.setTextColor(textColor);

			// An empty or null message hides the whole scroll panel rather than leaving a blank
			// area.
			if (!TextUtils.isEmpty(message)) {
				messageView.setText(message);
			} else {
				messagePanel.setVisibility(View.GONE);
			}
		}

		private void bindButtons(View parent) {

			buttonPanel = (LinearLayout) parent.findViewById(R.id.button_panel);

			boolean hasPositive = false;
			boolean hasNegative = false;

			positiveButton = (Button) parent.findViewById(R.id.btn_positive);
			negativeButton = (Button) parent.findViewById(R.id.btn_negative);

			dividerHorizontal = parent
					.findViewById(R.id.view_divider_horizontal);
			dividerVertical = parent.findViewById(R.id.view_divider_vertical);

			positiveButton
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			// 颜色为资源id，需解析为颜色
			positiveButton.setTextColor(context.getResources().getColorStateList(positiveTextColor));
			positiveButton.setBackgroundResource(buttonBackground);
			negativeButton
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			negativeButton.setTextColor(context.getResources().getColorStateList(negativeTextColor));
			negativeButton.setBackgroundResource(buttonBackground);

			// Divider colors are applied as background resources, so dividerColor must be a color
			// or drawable resource id, not a raw color.
			dividerHorizontal.setBackgroundResource(dividerColor);
			dividerVertical.setBackgroundResource(dividerColor);

			if (!TextUtils.isEmpty(positiveText)) {
				hasPositive = true;
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						if (positiveListener != null) {
							positiveListener.onClick(dialog,
									AlertDialog.BUTTON_POSITIVE);
						}
						// The dialog is dismissed after the listener runs, whether or not a
						// listener was given, so a listener cannot keep it open.
						dialog.dismiss();
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(negativeText)) {
				hasNegative = true;
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						if (negativeListener != null) {
							negativeListener.onClick(dialog,
									AlertDialog.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			// With both buttons, both dividers show. With one button, only the horizontal divider
			// shows. With none, the horizontal divider and the whole button panel are hidden.
			if (hasPositive && hasNegative) {
				dividerHorizontal.setVisibility(View.VISIBLE);
				dividerVertical.setVisibility(View.VISIBLE);
			} else {
				dividerHorizontal.setVisibility(View.VISIBLE);
				dividerVertical.setVisibility(View.GONE);
				if (!hasPositive && !hasNegative) {
					dividerHorizontal.setVisibility(View.GONE);
					buttonPanel.setVisibility(View.GONE);
				}
			}
		}

		public BrivezoAlertDialog create() {

			dialog = new BrivezoAlertDialog(context);
			// Inflating with a null parent drops the root layout params from the XML, so the
			// window size set in configureWindow sets the width.
			View parent = View.inflate(context,
					R.layout.lib_core_alert_dialog, null);

			parentPanel = (LinearLayout) parent
					.findViewById(R.id.parent_panel);
			parentPanel.setBackgroundResource(dialogBackground);

			bindMessage(parent);
			bindButtons(parent);

			dialog.setContentView(parent);
			configureWindow();
			return dialog;
		}

		/**
		 * The text is resolved at once through resolveText, so a bad id leaves the message null
		 * and the panel hidden.
		 */
		public Builder setMessage(int messageId) {

			message = resolveText(context, messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {

			this.message = message;
			return this;
		}

		public Builder setNegativeButton(int textId,
				final DialogInterface.OnClickListener listener) {

			negativeText = resolveText(context, textId);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				final DialogInterface.OnClickListener listener) {

			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId,
				final DialogInterface.OnClickListener listener) {

			positiveText = resolveText(context, textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				final DialogInterface.OnClickListener listener) {

			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Calls create again, so each show builds and displays a fresh dialog from the current
		 * Builder settings.
		 */
		public BrivezoAlertDialog show() {

			dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
