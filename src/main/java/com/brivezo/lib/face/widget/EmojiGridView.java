/*
 * Fills a grid with one image cell per Expression and forwards taps on those cells to an
 * IOnClickFaceListener. Each call to setFaceData rebuilds every child through requestRelayout, and
 * a cell's row and column come from its list index and the column count. In emoji mode one extra
 * delete cell follows the faces. In picture mode each image is looked up through PictureFace using
 * the expression's big icon path.
 */
package com.brivezo.lib.face.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.lib.face.Expression;
import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.R;
import com.brivezo.lib.face.pictures.PictureFace;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link GridLayout} which provides emoji views and call the click events for users.<br>
 * <p>{@link EmojiGridView} cannot support picture faces.
 */
public class EmojiGridView extends GridLayout {

  private List<Expression> faces;
  private IOnClickFaceListener faceListener;

  private boolean emojiMode;

  /**
   * Reads back the Expression that requestRelayout stored as the tapped view's tag; a tap does
   * nothing while no listener is set.
   */
  private final OnClickListener emojiClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (null != faceListener) {
        Expression emoji = (Expression) v.getTag();
        faceListener.onClickFace(emoji);
      }
    }
  };

  private final OnClickListener pictureClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (null != faceListener) {
        Expression emoji = (Expression) v.getTag();
        faceListener.onClickFace(emoji);
      }
    }
  };

  /**
   * Reports the grid's emojiMode with the delete so the listener can tell which kind of grid sent
   * it.
   */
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
   * @see #EmojiGridView(Context, int, int, boolean)
   */
  private EmojiGridView(Context context) {
    // Zero rows and columns would leave the grid with no usable cells.
    this(context, 0, 0, false);
  }

  public EmojiGridView(Context context, int rowCount, int colCount, boolean emojiMode) {
    super(context, rowCount, colCount);

    this.emojiMode = emojiMode;
  }

  /**
   * Set expression data for showing.
   */
  public void setFaceData(List<Expression> faces) {
    // A null list becomes empty so requestRelayout can call size without a null check.
    if (null == faces) {
      this.faces = new ArrayList<Expression>();
    } else {
      this.faces = faces;
    }

    requestRelayout();
  }

  /**
   * Request relayout.<br>
   * This will re-display the expressions.
   */
  private void requestRelayout() {
    // Old children are cleared first so that repeated calls replace cells instead of adding to
    // them; an empty list leaves the grid blank, with no delete cell.
    removeAllViews();

    if (faces.size() == 0) {
      return;
    }

    int colCount = getColCount();
    int faceCount = faces.size();

    if (emojiMode) {
      int padding = dipToPx(6);

      // Runs one step past the faces, and that last index becomes the delete cell; 20 faces in 7
      // columns put the delete cell at index 20, which is row 2, column 6.
      for (int index = 0; index < faceCount + 1; index++) {
        ImageView emojiView = new ImageView(getContext());
        emojiView.setPadding(0, padding, 0, padding);
        emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (index < faceCount) {
          Expression emoji = faces.get(index);
          // An icon of 0 skips setting an image, but the blank cell still carries its tag and
          // stays clickable.
          if (0 != emoji.getIcon()) {
            emojiView.setImageResource(emoji.getIcon());
          }

          emojiView.setTag(emoji);
          emojiView.setOnClickListener(emojiClickListener);
        } else if (index == faceCount) {
          emojiView.setImageResource(R.drawable.ic_emoji_delete);
          emojiView.setOnClickListener(deleteClickListener);
        }

        // Row is index / colCount and column is index % colCount, so index 9 in 7 columns lands at
        // row 1, column 2.
        addView(emojiView, new LayoutParams(index / colCount, index % colCount));
      }
    } else {
      // Picture cells get no delete cell and a larger vertical padding than emoji cells.
      int padding = dipToPx(10);

      for (int index = 0; index < faceCount; index++) {
        Expression emoji = faces.get(index);

        /** add views to this. */
        ImageView pictureView = new ImageView(getContext());
        pictureView.setTag(emoji);
        pictureView.setPadding(0, padding, 0, padding);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setImageResource(PictureFace.getDrawableFromKey(emoji.getBigIconPath()));
        pictureView.setOnClickListener(pictureClickListener);

        addView(pictureView, new LayoutParams(index / colCount, index % colCount));
      }
    }
  }

  /**
   * Converts through the system display metrics and adds 0.5 before truncating, which rounds; 6 dp
   * at density 1.5 gives 9.0 + 0.5, which is 9 px.
   */
  private static int dipToPx(float dip) {
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
        Resources.getSystem().getDisplayMetrics()) + 0.5f);
  }

  /**
   * Set the callback for face view.
   *
   * @see com.brivezo.lib.face.IOnClickFaceListener
   */
  public void setIOnClickFaceListener(IOnClickFaceListener faceListener) {
    this.faceListener = faceListener;
  }
}
