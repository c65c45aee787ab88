/*
 * A Gallery whose every fling moves exactly one item, whatever its speed: instead of a momentum
 * scroll, onFling replays a D-pad key press.
 */
package com.calvatra.yiqian.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isSwipeRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A swipe to the right sends DPAD_LEFT, moving to the previous item; any other fling,
		// including one with no horizontal movement, sends DPAD_RIGHT.
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
}
