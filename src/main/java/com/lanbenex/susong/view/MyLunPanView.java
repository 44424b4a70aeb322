/*
 * Draws a rotatable wheel split into equal sectors, one per LunPanItem, each showing the item's
 * icon and name, with a translucent wedge fixed to the left of the center and a picture in the
 * middle. init fixes the center, radius and paints, and setItemList passes the items to
 * calculateData, which derives the sector angle, the largest circle that fits a sector and the
 * wedge path. onDraw lays out the items starting at changeAngle plus lastAngle and stores each
 * item's square on the item, and onTouchEvent later tests taps against those squares. Drags update
 * changeAngle while the finger moves; on release the drag angle is posted to the handler, which
 * adds it to lastAngle once a draw has finished.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LunPanItem;

import java.util.ArrayList;

public class MyLunPanView extends View {

    private Context mContext;

    private Paint textPaint;//文字绘制
    private Paint circlePaint;
    private Paint explainPaint;//文字绘制
    private Paint backPaint;
    private Paint boderPaint;
    private Paint fillPaint;
    private Paint zzPaint;

    private Bitmap centerPic;

    private Path path;

    private RectF oval;
    private float radius;//圆半径

    private float centerX;//圆心坐标X
    private float centerY;//圆心坐标Y

    private int textWidth;//（栏目文字尺寸）最大文字宽度

    /**
     * Set to 2 in init and compared against the raw X and Y pixel offsets between ACTION_DOWN and
     * ACTION_UP.
     */
    private double error_value;//触摸时误差，即开启转盘转换情况的范围

    private float beforeX;//按下时坐标
    private float beforeY;

    private int border_width;//圆环宽度

    /**
     * Angle in degrees measured from the ACTION_DOWN point; each move replaces it rather than
     * adding to it.
     */
    private double changeAngle = 0;//当前旋转角度
    /**
     * Sum in degrees of the completed drags; onDraw starts the first sector at lastAngle +
     * changeAngle.
     */
    private double lastAngle = 0;//上次旋转角度

    /**
     * Cleared at the start of onDraw and set at its end; the handler adds a drag to lastAngle only
     * while this is true.
     */
    private boolean isDrawFinish;
    /**
     * Decided once on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the ring
     * still turns the wheel.
     */
    private boolean isInCircle;

    private ArrayList<LunPanItem> itemList;

    private LunPanClickListener listener;

    public MyLunPanView(Context context) {
        super(context);
        init(context);
    }

    public MyLunPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLunPanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private double rotationAngle;//每个图标偏转角度
    /**
     * Radius of the largest circle inside one sector that touches both sector edges and the rim;
     * each item's square is inscribed in it.
     */
    private double r;//半径

    @Override
    protected void onDraw(Canvas canvas) {
        // With no items there is nothing to lay out, and calculateData has not built rotationAngle
        // or path.
        if (itemList == null || itemList.size() == 0)
            return;

        isDrawFinish = false;
        super.onDraw(canvas);

        // Canvas Y grows downward, so spokes and items run clockwise from this angle, and each
        // item advances it by rotationAngle.
        double changeAngel_temp = changeAngle + lastAngle;

        // The 15 px stroke is centered on radius + border_width and the white disc drawn next
        // covers its inner part, so only the outer ring shows.
        canvas.drawCircle(centerX, centerY, (float) (radius + border_width), backPaint);

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        for (LunPanItem item : itemList) {
            drawLine(canvas, changeAngel_temp);
            RectF temp = getMaxSquare(changeAngel_temp);
            // Stored so onTouchEvent can test taps against where the item was last drawn.
            item.setSquare(temp);
            // Each bitmap is decoded once and cached on the item, so later frames reuse it.
            if (item.getResourceMap() == null)
                item.setResourceMap(BitmapFactory.decodeResource(getContext().getResources(), item.getResourceId()));
            // The icon starts textWidth/2 right of the square's left edge, with its vertical
            // center textWidth/2 above the square's top, and the name goes below it, so textWidth
            // sets both the font size and the spacing.
            canvas.drawBitmap(item.getResourceMap(), temp.left + textWidth / 2, temp.top - item.getResourceMap().getHeight() / 2 - textWidth / 2, textPaint);
            canvas.drawText(item.getName(), temp.left, temp.top + item.getResourceMap().getHeight() / 2 + textWidth, textPaint);
            changeAngel_temp += rotationAngle;
        }

        // The wedge path does not rotate, so it always covers whichever sector is turned to the
        // left of the center.
        canvas.drawPath(path, zzPaint);

        // A thin dark ring and then a white disc, both with a radius 10 px larger than half the
        // center picture, frame the picture drawn on top.
        canvas.drawCircle(centerX, centerY, centerPic.getWidth() / 2 + 10, boderPaint);
        canvas.drawCircle(centerX, centerY, centerPic.getWidth() / 2 + 10, circlePaint);

        canvas.drawBitmap(centerPic, centerX - centerPic.getWidth() / 2, centerY - centerPic.getHeight() / 2, backPaint);

        isDrawFinish = true;
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.mContext = context;

        // Positions come from the full display width and height, not from the view's own measured
        // size.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int boder = 60;
        // Example: at density 2.0 the radius is 300 px.
        radius = DipToPixels(150);//转盘半径
        centerPic = BitmapFactory.decodeResource(this.getContext().getResources(), R.mipmap.circle_center);
        // The center sits two thirds of a radius in from the right edge, so part of the wheel
        // extends past it: a width of 1080 and a radius of 300 give centerX 880, with the right
        // rim at 1180.
        centerX = width - radius / 3f * 2;
        // height / 2 is integer division, and the result is moved 60 px above mid-height.
        centerY = height / 2 - boder;
        // itemList is still null here, so this returns at once, and setItemList repeats the
        // calculation later.
        calculateData();
        this.error_value = 2;
        this.border_width = 5;

        textPaint = new Paint();
        textPaint.setColor(this.getResources().getColor(R.color.lunpan_text_color));
        this.textWidth = DipToPixels(13);//XXX：设置字体大小
        textPaint.setTextSize(textWidth);

        explainPaint = new Paint();
        explainPaint.setColor(this.getResources().getColor(R.color.black));
        explainPaint.setTextAlign(Paint.Align.CENTER);
        explainPaint.setTextSize(20);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(15);
        backPaint.setColor(this.getResources().getColor(R.color.lunpan_backcolor));//底色
        backPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.getResources().getColor(R.color.white));

        zzPaint = new Paint();
        zzPaint.setColor(this.getResources().getColor(R.color.lunpan_zz));
        zzPaint.setAlpha(72);
        zzPaint.setAntiAlias(true);

        boderPaint = new Paint();
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setColor(this.getResources().getColor(R.color.black));
        boderPaint.setAlpha(23);
        boderPaint.setStrokeWidth(2);
        boderPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(this.getResources().getColor(R.color.white));
        circlePaint.setAntiAlias(true);

        oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 13 dp gives 13 * 1.5 + 0.5 = 20.0, which
     * truncates to 20.
     */
    public int DipToPixels(int Dips) {
        final float SCALE = mContext.getResources().getDisplayMetrics().density;
        float valueDips = Float.valueOf(Dips);
        int valuePixels = (int) (valueDips * SCALE + 0.5f);
        return valuePixels;
    }

    /**
     * Reverses DipToPixels without rounding; for example, 30 px at density 2.0 is 15.0 dp.
     */
    public float PixelsToDip(int Pixels) {
        final float SCALE = mContext.getResources().getDisplayMetrics().density;
        float dips = Pixels / SCALE;
        return dips;
    }


    /**
     * Draws one spoke from the center to the rim at an angle in degrees; because Y points down, 90
     * degrees points straight down.
     */
    private void drawLine(Canvas canvas, double changeAngel) {
        canvas.drawLine(centerX, centerY, (float) (centerX + radius * Math.cos(this.changeNumToAngle(changeAngel))), (float) (centerY + radius * Math.sin(this.changeNumToAngle(changeAngel))), boderPaint);
    }

    /**
     * Sets the drag angle outright, leaves lastAngle as it is, and requests a redraw.
     */
    public void changeAngle(double angle) {
        changeAngle = angle;
        invalidate();
    }


    private double sqrt_2 = Math.sqrt(2);
    private double circleCenLength;//圆心长度

    //图标所在的最大正方形
    private RectF getMaxSquare(double changeAngel) {
        // With a = changeAngel + rotationAngle/2, sin(a - 90°) = -cos a and cos(a - 90°) = sin a,
        // so the point lies circleCenLength from the center along the sector's bisector, which is
        // the center of the inscribed circle.
        double temp = changeNumToAngle(changeAngel - 90 + rotationAngle / 2);
        // The square's top-left corner is that point moved left by two text widths, and its side
        // r·√2 is the side of the square inscribed in a circle of radius r.
        float x = (float) (centerX - Math.sin(temp) * circleCenLength) - textWidth * 2;
        float y = (float) (centerY + Math.cos(temp) * circleCenLength);
        return new RectF(x, y, (float) (x + r * sqrt_2), (float) (y + r * sqrt_2));
    }

    /**
     * Converts degrees to radians, so 180 gives π.
     */
    private double changeNumToAngle(double jd) {
        return jd / 180 * Math.PI;
    }

    /**
     * True only strictly inside r and strictly outside centerPic width / √2, so a press on the
     * center picture starts no gesture; a 100 px picture makes the inner bound about 70.7.
     */
    private boolean isInCircle(double x, double y, double x2, double y2, double r) {
        double length = Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2));
        return length < r && length > centerPic.getWidth() / sqrt_2;
    }

    private void calculateData() {
        if (itemList == null || itemList.size() == 0)
            return;
        // This is floating-point division: 7 items give about 51.43, so the sectors cover 360°.
        rotationAngle = 360.0 / itemList.size();
        // For a sector with half-angle θ, a circle centered at distance d has r = d·sinθ, and
        // touching the rim means d + r = radius, so r = radius·sinθ/(1+sinθ); with 6 items θ =
        // 30°, r = radius/3 and circleCenLength = 2·radius/3.
        double sin2 = Math.sin(this.changeNumToAngle(rotationAngle / 2));
        r = radius * sin2 / (1 + sin2);
        circleCenLength = radius - r;
        path = new Path();
        // The wedge has its apex at the center and its base on the view's left edge, opening
        // rotationAngle wide around the horizontal; with 4 items tan 45° = 1, so the base runs
        // from centerY - centerX to centerY + centerX.
        path.moveTo(0, (float) (centerY - centerX * Math.tan(changeNumToAngle(rotationAngle / 2))));
        path.lineTo(0, (float) (centerY + centerX * Math.tan(changeNumToAngle(rotationAngle / 2))));
        path.lineTo(centerX, centerY);
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beforeX = event.getX();
                beforeY = event.getY();
                // Only a press in the ring with items present starts a gesture, and this result
                // gates both MOVE and UP.
                isInCircle = itemList != null && itemList.size() > 0 && isInCircle(beforeX, beforeY, centerX, centerY, radius);
                break;
            case MotionEvent.ACTION_UP:
                if (isInCircle) {
                    final double xx, yy;
                    xx = event.getX();
                    yy = event.getY();
                    // A movement within error_value on both X and Y is needed for this to count
                    // as a tap.
                    if ((xx < beforeX + error_value && beforeX - error_value < xx) && (yy < beforeY + error_value && yy > beforeY - error_value)) {//无移动，视为点击
                        // The first item whose last-drawn square strictly contains the point is
                        // reported; the inner break stops the search, and the outer break skips
                        // the rotation code.
                        for (LunPanItem item : itemList) {
                            RectF temp = item.getSquare();
                            if (xx > temp.left && xx < temp.right && yy > temp.top && yy < temp.bottom) {
                                listener.Click(item.getName());
                                break;
                            }
                        }
                        break;
                    }
                    final double jd_2, jd_4;
                    // atan2 takes (dx, dy), so angles are measured from the downward axis.
                    // Example: pressing straight below the center (angle 0) and releasing straight
                    // right (π/2) gives temp = -90, which turns the drawn sectors 90 degrees
                    // counterclockwise, following the finger.
                    jd_4 = Math.atan2((double) (xx - centerX), (double) (yy - centerY));
                    jd_2 = Math.atan2((double) (beforeX - centerX), (double) (beforeY - centerY));
                    //若为改变角度同时要更新lastAngle
                    final double temp = (jd_2 - jd_4) / Math.PI * 180;
                    // The angle travels as a what = 0 message from a new thread to the view's
                    // handler, which applies it.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = temp;
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double afterX, afterY;
                if (isInCircle) {//在圆上才可以
                    afterX = event.getX();
                    afterY = event.getY();
                    double jd, jd_1;
                    jd_1 = Math.atan2((double) (beforeX - centerX), (double) (beforeY - centerY));
                    jd = Math.atan2((double) (afterX - centerX), (double) (afterY - centerY));
                    // The angle is measured from the press point, not from the previous move, so
                    // each move replaces changeAngle.
                    double temp = (jd_1 - jd) / Math.PI * 180;
                    this.changeAngle(temp);
                }
                break;
        }
        // Every event is consumed, including events outside the ring.
        return true;
    }

    public void setCenterPic(int picId) {
        centerPic = BitmapFactory.decodeResource(getContext().getResources(), picId);
    }

    /**
     * Replaces the center used for drawing and touch handling; the wedge path keeps its old center
     * until calculateData runs again through setItemList.
     */
    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * textSize is used directly as pixels and also as textWidth, which offsets the icons and names
     * in onDraw and getMaxSquare.
     */
    public void setText(int textColorId, int textSize) {
        textPaint.setColor(this.getResources().getColor(textColorId));
        this.textWidth = textSize;
        textPaint.setTextSize(textWidth);
    }

    /**
     * Recomputes the sector geometry for the new item count and resets both angles to zero before
     * redrawing.
     */
    public void setItemList(ArrayList<LunPanItem> itemList) {
        this.itemList = itemList;
        calculateData();
        lastAngle = 0;
        changeAngle = 0;
        invalidate();
    }

    public void setRadius(int radius) {
        // Clamps the radius to centerX; for example, centerX 880 and radius 1000 give 880.
        this.radius = radius > centerX ? centerX : radius;
    }

    public void setListener(LunPanClickListener listener) {
        this.listener = listener;
    }

    /**
     * Message 0 carries a finished drag angle in degrees.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isDrawFinish) {
                        Log.d("test", "更新了lastAngle");
                        // Adding the drag to lastAngle and zeroing changeAngle makes the next drag
                        // start from the accumulated position.
                        lastAngle = (double) msg.obj + lastAngle;
                        changeAngle = 0;
                    } else {
                        // 绘制未完成时重新投递，等待下次处理
                        final Message send = msg;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                handler.sendMessage(send);
                            }
                        }.start();
                    }
                    break;
            }
        }
    };
}
