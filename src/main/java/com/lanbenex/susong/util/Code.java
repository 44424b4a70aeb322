/*
 * Generates a four-character picture code and keeps its text so that a later getCode() call can be
 * compared with the user's input. One shared instance holds the last code, and each createBitmap
 * call replaces it before any drawing starts. The character table leaves out 0 and 1.
 */
package com.lanbenex.susong.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: createBitmap draws a new random code, getCode returns the code last drawn.
 */
public class Code {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f', 'g', 'h', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
			'y', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y' };
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 3;

	private static Code instance;

	private final Random random = new Random();
	private String code = "";

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap(int width, int height) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		// Math.max keeps each side at least 1, because Bitmap.createBitmap rejects sizes of zero
		// or less.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(height * 0.7f);
		paint.setFakeBoldText(true);
		// Splits the width into five slots for four characters. For example, width 100 gives step
		// 20 and x positions 10, 30, 50 and 70.
		float step = (float) width / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f),
					height * 0.75f + random.nextInt(Math.max(height / 8, 1)), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(Math.max(width, 1)), random.nextInt(Math.max(height, 1)),
					random.nextInt(Math.max(width, 1)), random.nextInt(Math.max(height, 1)), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Keeping every channel below 160 keeps the text and lines darker than the EEEEEE
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
