/*
 * Both onMeasure and onLayout walk the children with the same wrapping rule, so the rows placed in
 * onLayout match the height that was measured. A child starts a new row when it is not first in
 * its row and its margin box would cross the right padding. The gap is added after every child and
 * between rows. Only MarginLayoutParams are accepted, and the default is wrap_content.
 */
package com.calvatra.yiqian.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit (BuyPensionActivity's pension start buttons). Each child keeps its layout margins; setMagin
 * adds a gap between neighbours and between rows.
 */
public class LineWrapLayout extends ViewGroup {

	private int gap;

	public LineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMagin(int gap) {
		// Stored and followed by requestLayout, because both the measure and layout passes read
		// gap.
		this.gap = gap;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec's size is used as the row width whatever the spec mode, and it is also the
		// width reported.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured against the full parent specs with no width used, so a child
			// is never shrunk to fit what is left of a row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
			int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
			// Checking x > paddingLeft means a child wider than the whole row still gets a row to
			// itself. Example: width 300, no padding, gap 10 and children 120 wide: after two
			// children x is 260, and 260 + 120 > 300, so the third starts row two.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height is the top of the last row plus that row's tallest margin box plus bottom
		// padding, then fitted to the spec by resolveSize.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
			int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			// The child sits inside its margins at its measured size. The margins count toward w
			// but are not part of the child's bounds.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
