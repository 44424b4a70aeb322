/*
 * A RelativeLayout that makes its height equal to its measured width, so grid or list items come
 * out square.
 */
package com.lanbenex.susong.wsla.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    /**
     * getDefaultSize(0, spec) gives the spec's size for AT_MOST or EXACTLY and 0 for UNSPECIFIED.
     * That measured width is then reused for both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里用系统封装的方法重新定义大小
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        //保证重新测量以后宽高保持一致。
        int childWidthSize = getMeasuredWidth();
        // For example, a width spec of 300px becomes EXACTLY 300 for both width and height, so the
        // children are laid out in a 300x300 box.
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
