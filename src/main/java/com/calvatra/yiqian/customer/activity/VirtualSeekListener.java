/*
 * Keeps the principal bar's floating label over the thumb as progress changes, and stores the
 * label's left edge in virtualSeekPosition. The follow method takes the label and layout as
 * arguments, so other bars can reuse it.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvatra.yiqian.customer.view.TextMoveLayout;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * MyVirtualActivity's principal bar: its label (virtualMoveLabel, 200/1920 of the screen wide)
 * shows above the bar's thumb and follows it; IncomeSeekListener does the same for the income bar.
 */
class VirtualSeekListener implements SeekBar.OnSeekBarChangeListener {

	final MyVirtualActivity activity;

	VirtualSeekListener(MyVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change, from the user or from code, moves the label, so the animated fill moves it
		// too.
		activity.virtualSeekPosition = follow(seekBar, activity.virtualMoveLabel, activity.virtualTextLayout);
	}

	/** Lays the label out over the thumb and returns its left edge. */
	final float follow(SeekBar seekBar, TextView label, TextMoveLayout layout) {
		// Integer math truncates; a 1080-pixel screen gives 1080 × 200 / 1920 = 112 pixels, not
		// 112.5.
		int width = AndroidUtil.getScreenWidth(activity) * 200 / 1920;
		// The label slides over the bar width minus its own. With bar 900, label 112, progress 50
		// of 100: (788 × 50) / 100 = 394. A bar narrower than the label gives a negative value,
		// and max keeps it at 0.
		float left = Math.max(0, (seekBar.getWidth() - width) * seekBar.getProgress() / (float) seekBar.getMax());
		// The label takes the full height of the layout it sits in.
		label.layout((int) left, 0, (int) left + width, layout.getHeight());
		label.setVisibility(View.VISIBLE);
		// The unrounded left edge is returned, while layout above used the truncated int.
		return left;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
