package com.brivezo.lib.face.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.lib.face.Expression;
import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.R;
import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.lib.face.pictures.PictureFace;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link GridLayout} which provides emoji and picture face views and call the click events for users.<br>
 * <p>In the comparison to {@link EmojiGridView}, {@link FaceGridLayout} can hold both emoji and picture face views.
 */
public class FaceGridLayout extends GridLayout {

	/**
	 * These are string keys, not Expressions. Emoji keys resolve through EmojiFace and picture
	 * keys through PictureFace.
	 */
	private List<String> faceKeys;
	private IOnClickFaceListener faceListener;
	
	private boolean emojiMode;

	private final OnClickListener faceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != faceListener) {
				String key = (String) v.getTag();
				Expression emoji = new Expression(EmojiFace.getDrawableFromKey(key), key, null);
				faceListener.onClickFace(emoji);
			}
		}
	};

	private final OnClickListener pictureClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != faceListener) {
				String key = (String) v.getTag();
				Expression emoji = new Expression(PictureFace.getDrawableFromKey(key), key, null);
				emoji.setBigIconPath(key);
				faceListener.onClickFace(emoji);
			}
		}
	};

	private final OnClickListener deleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != faceListener) {
				faceListener.onDeleteFace(emojiMode);
			}
		}
	};

	/**
	 * This method should not be allowed to call, cause we want to specify the
	 * values for row count and column count.
	 *
	 * @see #FaceGridLayout(Context, int, int, boolean)
	 */
	private FaceGridLayout(Context context) {
		// Zero rows and columns would make index / colCount in requestRelayout divide by zero, so
		// this constructor stays private.
		this(context, 0, 0, false);
	}

	public FaceGridLayout(Context context, int rowCount, int colCount, boolean emojiMode) {
		super(context, rowCount, colCount);
		
		this.emojiMode = emojiMode;
	}
	
	/**
	 * Set expression data for showing.
	 */
	public void setFaceData(List<String> faceKeys) {
		// A null list becomes empty. Other lists are kept by reference; PictureFace.subFaces hands
		// in a fixed-size view of its key array.
		if (null == faceKeys) {
			this.faceKeys = new ArrayList<String>();
		} else {
			this.faceKeys = faceKeys;
		}

		requestRelayout();
	}

	/**
	 * Request relayout.<br>
	 * This will re-display the expressions.
	 */
	private void requestRelayout() {
		removeAllViews();

		// There is no early return on an empty list. In emoji mode the delete button then appears
		// alone at row 0, column 0.
		int colCount = getColCount();
		int faceCount = faceKeys.size();
		
		if (emojiMode) {
			int padding = dipToPx(6);
			
			// The extra index places the delete button in the cell after the last key.
			for (int index = 0; index < faceCount + 1; index++) {
				ImageView emojiView = new ImageView(getContext());
				emojiView.setPadding(0, padding, 0, padding);
				emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				if (index < faceCount) {
					String key = faceKeys.get(index);
					emojiView.setTag(key);
					emojiView.setImageResource(EmojiFace.getDrawableFromKey(key));
					emojiView.setOnClickListener(faceClickListener);
				} else if (index == faceCount) {
					emojiView.setImageResource(R.drawable.ic_emoji_delete);
					emojiView.setOnClickListener(deleteClickListener);
				}

				addView(emojiView, new LayoutParams(index / colCount, index % colCount));
			}
		} else {
			int padding = dipToPx(10);
			
			for (int index = 0; index < faceCount; index++) {
				String key = faceKeys.get(index);

				/** add views to this. */
				ImageView pictureView = new ImageView(getContext());
				pictureView.setTag(key);
				pictureView.setPadding(0, padding, 0, padding);
				pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				pictureView.setImageResource(PictureFace.getDrawableFromKey(key));
				pictureView.setOnClickListener(pictureClickListener);

				// With 5 columns, index 7 lands at row 1, column 2.
				addView(pictureView, new LayoutParams(index / colCount, index % colCount));
			}
		}
	}

	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px. Uses the system display
	 * metrics.
	 */
	private static int dipToPx(float dip) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				Resources.getSystem().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * Set the callback for face view.
	 */
	public void setIOnClickFaceListener(
			IOnClickFaceListener iOnClickFaceListener) {
		this.faceListener = iOnClickFaceListener;
	}
}
