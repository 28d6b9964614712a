package com.dordator.android.spsp.app.widget.views;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called whenever wheel view is about to scroll.
 * <p>The onScrollingFinished() method is called whenever wheel view is scrolled.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started 
     * @param wheel the wheel view whose state has changed
     */
	void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended 
     * @param wheel the wheel view whose state has changed
     */
	void onScrollingFinished(WheelView wheel);
}
