/*
 * Draws a slider puzzle captcha. Each size change runs init, which picks one of three backgrounds,
 * a random piece position and a right-angle rotation. init then cuts the piece shape out of the
 * background with a DST_IN mask and builds a border image for the piece. onDraw draws the
 * background, the rotated shape at the target spot, and the border plus the cut piece at currentX
 * on the same row. setX maps slider progress to currentX, and isYzSuss reports whether the piece
 * sits within the tolerance of the target.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanbenex.susong.R;

/**
 * 滑动验证码
 */
public class MyHuaDongView extends View {

	/*
	 * 背景图和拼图 背景图宽高 拼图宽高 滑动响应区域 随机产生拼图 角度 x y
	 */

	private Bitmap backBitmap;// 背景图
	private Bitmap ptBit;// 拼图块
	private Bitmap cutBitmap;// 裁剪后的拼图块
	private Bitmap ptBit_bk;// 底部拼图块
	/**
	 * back_width is the background width clamped to the view width and bounds both the target X
	 * and the slider travel.
	 */
	private int back_width, pt_width;// 背景图宽度,拼图快宽度
	private int mWidth, mHeight;// 控件宽高
	private int randomX, randomY;// 随机产生的X,Y坐标
	private float degree;// 产生的随机角度
	private int padding;// 拼图块离边缘的间距
	/**
	 * Tolerance in pixels; the accepted range is strictly inside ±10 of randomX.
	 */
	private int error_value;// 容错值
	private int currentX;// 拼图块当前X坐标
	/**
	 * Kept across init calls and only post-rotated, so a later size change adds its new angle on
	 * top of the earlier rotation.
	 */
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyHuaDongView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This runs after measurement has set mWidth and mHeight, which init uses for clamping; it
	 * also resets the piece to X 0 with a new puzzle.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.mWidth = this.measureWidth(widthMeasureSpec);
		this.mHeight = this.measureHeight(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(backBitmap, 0, 0, null);
		// The rotated shape marks the target hole, and the movable piece is drawn on the same row
		// at currentX.
		canvas.drawBitmap(ptBit, randomX, randomY, null);
		canvas.drawBitmap(ptBit_bk, currentX, randomY, null);
		canvas.drawBitmap(cutBitmap, currentX, randomY, null);
	}

	private void init() {
		this.currentX = 0;
		padding = 20;
		error_value = 10;
		double yzm_bk = Math.random();
		// Math.random() is below 1.0, so one of the three roughly equal ranges always assigns a
		// background.
		if (yzm_bk < 0.33) {
			backBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.yzm_1);
		} else if (yzm_bk < 0.66) {
			backBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.yzm_2);
		} else if (yzm_bk < 1.0) {
			backBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.yzm_3);
		}
		Bitmap ptBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.pintu);
		Bitmap ptBitmap_bk = BitmapFactory.decodeResource(getResources(),
				R.mipmap.pintu_bk);
		this.back_width = (backBitmap.getWidth() > mWidth) ? mWidth : backBitmap
				.getWidth();
		int backHeight = (backBitmap.getHeight() > mHeight) ? mHeight
				: backBitmap.getHeight();
		this.pt_width = ptBitmap.getWidth();
		int ptHeight = ptBitmap.getHeight();
		randomX = (int) (Math.random() * this.back_width);
		randomY = (int) (Math.random() * backHeight);
		Log.d(randomX + "", randomY + "");
		// Keeps the piece inside the background: with back_width 200, pt_width 50 and randomX 180,
		// 180 > 150, so randomX becomes 200-50-20 = 130, floored at 0.
		if (randomX > this.back_width - this.pt_width) {
			randomX = Math.max(0, this.back_width - this.pt_width - padding);
		}
		if (randomY > backHeight - ptHeight) {
			randomY = Math.max(0, backHeight - ptHeight - padding);
		}
		// Gives four equally likely orientations; 360 draws the same as no rotation.
		double degree_temp = Math.random();
		if (degree_temp < 0.25) {
			degree = 90;
		} else if (degree_temp < 0.5) {
			degree = 180;
		} else if (degree_temp < 0.75) {
			degree = 270;
		} else if (degree_temp < 1) {
			degree = 360;
		}
		matrix.postRotate(degree);
		
		/**
		 * 抠图，通过DST_IN模式抠图
		 */
		
		//来把背景图绘制到Bitmap上面  
		int saveCount;  
		Bitmap mBitmap = Bitmap.createBitmap(back_width, backHeight, Bitmap.Config.ARGB_8888);  
		ptBit = Bitmap.createBitmap(ptBitmap, 0, 0, pt_width, ptHeight, matrix, true);
		Canvas mCanvas = new Canvas(mBitmap);  
		//就是根据canvas原先的设置绘制新的Bitmap，然后canvas.restoreToCount(saveCount); 将其绘制上去就行了。  
		saveCount = mCanvas.saveLayer(randomX, randomY, randomX+pt_width, randomY+ptHeight, null, Canvas.ALL_SAVE_FLAG);  
		mCanvas.drawBitmap(backBitmap, 0, 0, null);
		
		//设置图形混合模式  
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
		mCanvas.drawBitmap(ptBit, randomX, randomY, paint);  
		//还原混合模式  
		paint.setXfermode(null);  
		//还原画布  
		mCanvas.restoreToCount(saveCount);  
		  
		//裁剪出拼图块  
		cutBitmap = Bitmap.createBitmap(mBitmap, randomX, randomY, pt_width, ptHeight, null, true); 
		// The border image gets the same rotation as the shape so the two line up; the cut piece
		// above is copied from mBitmap at the target rectangle.
		ptBit_bk = Bitmap.createBitmap(ptBitmap_bk, 0, 0, pt_width,ptHeight, matrix, true);
	}

	public void setX(int progress) {
		// Maps progress 0–100 onto 0..(back_width - pt_width), multiplying before the integer
		// division: with 200 and 50, progress 40 gives 150*40/100 = 60.
		this.currentX = (back_width - pt_width) * progress / 100;
		invalidate();
	}

	public boolean isYzSuss() {
		// With randomX 60, only currentX from 51 to 69 passes.
		if (currentX < randomX + error_value && currentX > randomX - error_value) {
			return true;
		}
		return false;
	}

	/**
	 * EXACTLY uses the given size, AT_MOST caps the 200 default at the given size, and UNSPECIFIED
	 * returns 200.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getDefaultWidth();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int getDefaultWidth() {
		return 200;
	}

	private int measureHeight(int measureSpec) {// 根据提供的测量值(格式)提取高度模式
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {//是否为精准值
			result = specSize;
		} else {
			// Same rule as the width, with a default height of 100.
			result = getDefaultHeight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int getDefaultHeight() {
		return 100;
	}
}
