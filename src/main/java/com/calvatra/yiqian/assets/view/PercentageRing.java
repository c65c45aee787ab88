/*
 * Draws a filled disc with an arc around it that grows clockwise from the top, plus a title line
 * and a number in the middle. The radius sets the font sizes and stroke widths. onMeasure makes
 * the view square from the width spec and shrinks the radius when it is too large. onDraw animates
 * the arc one step every 10 ms until the step count reaches targetValue. Callers should set the
 * target and the maximum value before the view is drawn, because the setters do not trigger a
 * redraw.
 */
package com.calvatra.yiqian.assets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvatra.yiqian.StyleAttrs;

public class PercentageRing extends View {

	private Paint fillPaint;
	private Paint titlePaint;
	private Paint valuePaint;
	private Paint ringPaint;

	private RectF ringRect; // 圆环位置
	private int circleBackground; // 背景填充的颜色
	private int ringColor; // 环的颜色
	private float startAngle; // 圆环起始位置
	private float sweepAngle; // 结束的角度
    private int radius;
	private int textColor;
	private int valueTextColor;
	private int centerX ; // 中心点X的距离
    private int centerY ;// 中心点Y的距离
	/**
	 * Number of animation steps. Each step adds 3.6°, so 100 closes the ring.
	 */
	private float targetValue ; // 目标百分比
	private float targetMaxValue; // 目标最大值
	/**
	 * Step counter for the animation. setTargetPercent never resets it, so the ring only grows.
	 */
	private float currentValue; // 当前百分比
    private int titleTextSize ;
    private int valueTextSize ;

	public PercentageRing(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index: 0 radius (default 60), 1 disc colour, 2 ring colour, 3
		// text colour. Index 3 feeds both text colours, which differ only when the attribute is
		// absent (0xff000000 vs 0xfffd6868).
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleAttrs.PercentageRing);
		circleBackground = a.getColor(
				1, 0xffafb4db);
		ringColor = a.getColor(2,
				0xff6950a1);
        radius = a.getInt(0, 60);
		textColor = a.getColor(3,
				0xff000000);
		valueTextColor = a.getColor(
				3,
				 0xfffd6868);
		a.recycle();

		initPaints(context);
	}

	/**
	 * Skips attribute reading, so radius and colours keep their Java defaults of 0 when the paints
	 * are built.
	 */
	public PercentageRing(Context context) {
		super(context);
		initPaints(context);
	}

	public PercentageRing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	/**
	 * Sizes derive from the radius. With radius 60, both fonts are 15, the text stroke is 1.5 and
	 * the ring stroke is 5.4. Only radius and ringColor are reapplied in onDraw; textColor and
	 * circleBackground reach the paints only here.
	 */
	private void initPaints(Context context) {
        startAngle = -90;
        sweepAngle = 0;
        currentValue = 0 ;
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true); // 抗锯齿
		fillPaint.setColor(circleBackground); // 设置填充颜色
		fillPaint.setStyle(Paint.Style.FILL);

		titlePaint = new Paint();
		titlePaint.setColor(textColor);
		titlePaint.setAntiAlias(true); // 抗锯齿
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setStrokeWidth((float) (radius * 0.025));
		titlePaint.setTextSize(radius / 4);
		titlePaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中开始
		
		valuePaint = new Paint();
		valuePaint.setFakeBoldText(true);
		valuePaint.setColor(valueTextColor);
		valuePaint.setAntiAlias(true); // 抗锯齿
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setStrokeWidth((float) (radius * 0.025));
		valuePaint.setTextSize(radius / 4);
		valuePaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中开始

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true); // 抗锯齿
		ringPaint.setColor(ringColor); // 设置颜色
		ringPaint.setStyle(Paint.Style.STROKE); // 设置空心
        ringPaint.setStrokeWidth(((float) (0.09 * radius))); // 设置厚度
        titleTextSize = (int) titlePaint.getTextSize();
        valueTextSize = (int) valuePaint.getTextSize() ;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions come from the width spec, so the view is always square and the height
		// spec is ignored.
		setMeasuredDimension(measureSize(widthMeasureSpec),
				measureSize(widthMeasureSpec));
		centerX = getMeasuredWidth() / 2; //设置中心点X轴距离
        centerY = getMeasuredHeight() / 2; //设置中心点y轴距离
		// The radius becomes 0.925 × centerX. For a width of 200, centerX is 100 and the radius is
		// 92. The arc box then reaches 94.76 from the centre, and adding half the 8.28 stroke
		// gives 98.9, which stays inside 100.
		if (radius > centerX){
            radius = centerX ;
            radius = (int) (centerX - radius * 0.075);
            titlePaint.setStrokeWidth((float) (radius * 0.025));
            valuePaint.setStrokeWidth((float) (radius * 0.025));
            titlePaint.setTextSize(radius / 4);
            valuePaint.setTextSize(radius / 4);
            ringPaint.setStrokeWidth(((float) (0.09 * radius))); // 设置厚度
            titleTextSize = (int) titlePaint.getTextSize();
            valueTextSize = (int) valuePaint.getTextSize() ;
        } // 如果设置的半径大于了父控件，
        // 会导致画出的内容不完整，自动设置了圆的半径为父控件的半径
        // 因为圆要向左右下方等圆心平移半径的围城，所以这里要把半径缩短
		ringRect = new RectF((float) (centerX - radius*1.03),
				(float) (centerY - radius*1.03), (float) (centerX + radius*1.03),
				(float) (centerY + radius *1.03));// 设置弧形的矩形区域
		//如果超过这个值会导致弧形超出了矩形区域绘制出来的弧形就缺了边
		}

	/**
	 * EXACTLY uses the spec size. UNSPECIFIED uses 2.15 × radius, for example 129 when the radius
	 * is 60. AT_MOST takes the smaller of that and the spec size.
	 */
	private int measureSize(int measureSpec) { //设置宽度和高度值
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
            result = (int) (1.075 * radius * 2.0);
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min((int) (1.075 * radius * 2.0), specSize);
			break;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // Reapplied on every draw so a radius or ring colour set through the setters takes effect.
        // The text offsets still use the sizes captured at init or measure time.
        titlePaint.setTextSize(radius / 4);
        valuePaint.setTextSize(radius / 4);
        ringPaint.setStrokeWidth(((float) (0.09 * radius))); // 设置厚度
        ringPaint.setColor(ringColor);
		canvas.drawCircle(centerX, centerY, radius, fillPaint); // 画圆
		// Starts at -90°, which is 12 o'clock, and sweeps clockwise by sweepAngle.
		canvas.drawArc(ringRect, startAngle, sweepAngle, false, ringPaint); // 画弧
		// With a font size of 15, the title baseline sits 3 px above the centre (15/4 in integer
		// maths). The value baseline sits 18 px below it (75/4).
		canvas.drawText("当前收益(元)", centerX, centerY - titleTextSize / 4,
				titlePaint); // 画文字
		// The shown value is scaled by targetMaxValue. With target 50 and max 1000, current 25
		// shows 500.00. If targetValue is 0, 0.00 is shown.
		canvas.drawText(String.format("%.2f", (targetValue == 0 ? 0f : currentValue / targetValue
                * targetMaxValue)), centerX, centerY + valueTextSize * 5 / 4,
				valuePaint); // 画文字
		//绘制动画
		 if (currentValue < targetValue) {
			 ++currentValue;// 改变圆环的值
			sweepAngle += 360 * 0.01; // 每次增加圆周的1%
			this.postInvalidateDelayed(10); //表示每次在10毫秒后执行
		 }
	}

	/**
	 * Stores the value only; the animation advances on the next draw.
	 */
	public void setTargetPercent(int percent) {
		this.targetValue = percent;
	}

    public void setTargetMaxValue(float value) {
        this.targetMaxValue = value;
    }

    public void setRingColor(int color) {
        this.ringColor = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setCircleBackground(int color) {
        this.circleBackground = color;
    }
}
