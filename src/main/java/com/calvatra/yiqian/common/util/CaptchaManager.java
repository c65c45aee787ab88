/*
 * Draws a random four-character code onto a 200 by 70 bitmap and remembers it, so the user's entry
 * can be checked against getAnswer(). The one shared instance holds only the last code, so each
 * getBitmap() replaces the earlier answer.
 */
package com.calvatra.yiqian.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码 made on the device: each getBitmap() draws a new code of four letters and digits;
 * getAnswer() is the code last drawn, in lower case.
 */
public class CaptchaManager {

	/**
	 * 54 characters, with no 0, 1, i, l, o, I, L or O.
	 */
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
	private static CaptchaManager instance;
	private final Random random = new Random();
	/**
	 * Null until the first getBitmap(); it is stored in lower case, so an entry should be
	 * lower-cased before it is compared.
	 */
	private String answer;

	public static synchronized CaptchaManager getInstance() {
		if (instance == null) {
			instance = new CaptchaManager();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		answer = code.toString().toLowerCase();
		Bitmap bitmap = Bitmap.createBitmap(200, 70, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(44);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			// Every colour channel stays below 120, which keeps the letters darker than the 235
			// grey background.
			paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// The glyphs start at x 20, 64, 108 and 152 (44 apart, the same as the text size),
			// with a baseline that varies between 45 and 54.
			canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 44, 50 + random.nextInt(10) - 5, paint);
		}
		// Four noise lines with channels below 200, so they can be lighter than the text.
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(200), random.nextInt(70), random.nextInt(200), random.nextInt(70), paint);
		}
		return bitmap;
	}

	public String getAnswer() {
		return answer;
	}
}
