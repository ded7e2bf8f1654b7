package com.brivezo.widget.mask;

/**
 * <p>Observer to watch for changes to the {@link MaskLayout}.</p>
 */
public interface OnImageChangeListener {
	/**
	 * Is called this method when image is change.
	 * 
	 * @param newPosition  position of new display image
	 * @param oldPosition  position of old display image
	 */
	 void onImagePositionChanged(int newPosition, int oldPosition);
	
	 /**
	  * Is called this method when Mask dismiss.
	  */
	 void onDismiss();
	 
    /**
     * Empty implementation; extend it and override only the callback you need.
     */
    class SimpleImageChangeListener implements OnImageChangeListener{
	    @Override
	    public void onImagePositionChanged(int newPosition, int oldPosition) {
	    }
	
	    @Override
	    public void onDismiss() {
	    }
    }
}
