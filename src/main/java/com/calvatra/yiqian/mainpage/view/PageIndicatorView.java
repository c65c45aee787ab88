/*
 * Draws one dot bitmap per page in a row centred in the view, using the selected bitmap for
 * currentPage. setTotalPage sets the count and pulls currentPage back into range; setCurrentPage
 * accepts only a new in-range index and triggers the redraw.
 */
package com.calvatra.yiqian.mainpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.util.AndroidUtil;

public class PageIndicatorView extends View {

	private String tag = "PageIndicatorView";
	/**
	 * -1 means no page is selected, so every dot draws unselected until setCurrentPage succeeds.
	 */
	private int currentPage = -1;
	private int totalPage = 0;

	public PageIndicatorView(Context contex) {
		super(contex);
	}

	public PageIndicatorView(Context contex, AttributeSet attr) {
		super(contex, attr);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		if (currentPage >= this.totalPage) {
			// E.g. currentPage 5 with a new total of 3 becomes 2; this does not call invalidate.
			currentPage = this.totalPage - 1;
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		if (currentPage >= 0 && currentPage < totalPage
				&& this.currentPage != currentPage) {
			this.currentPage = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Log.d(tag, "on draw...");

		// prepare to draw
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect();

		// prepare location
		this.getDrawingRect(rect);
		// Dot width, height and gap all equal 25/1920 of the screen width, e.g. 1080*25/1920 = 14
		// px.
		int dotLen = AndroidUtil.getScreenWidth(this.getContext()) * 25 / 1920; // dot
																// size
		int dotHeight = AndroidUtil.getScreenWidth(this.getContext()) * 25 / 1920;
		int dotSpan  = AndroidUtil.getScreenWidth(this.getContext()) * 25 / 1920;
		// Centres the row: 4 dots of 14 px with 3 gaps of 14 px span 98 px, so in a 1080 px wide
		// view startX is (1080-98)/2 = 491.
		int startX = (rect.width() - ((totalPage * dotLen) + (totalPage - 1)
				* dotSpan)) / 2;
		int startY = (rect.height() - dotHeight) / 2;

		for (int i = 0; i < totalPage; i++) {
			int dotId = R.drawable.main_not_select; // default
			if (i == this.currentPage) {
				dotId = R.drawable.main_select; // current selected
			}
			Rect newrect = new Rect();
			newrect.left = startX;
			newrect.top = startY;
			newrect.right = startX + dotLen;
			newrect.bottom = startY + dotHeight;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), dotId);

			canvas.drawBitmap(bitmap, null, newrect, paint);
			startX += dotLen + dotSpan;
		}
	}
}
