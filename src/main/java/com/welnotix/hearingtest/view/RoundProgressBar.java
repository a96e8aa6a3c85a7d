/*
 * Draws a circular progress indicator: a ring, a centre showing a percentage, a text or a bitmap,
 * and a progress arc over the ring. Colours, widths, max and display mode come from XML attributes
 * with defaults and can be changed through setters. The progress and centre-type setters are
 * synchronized and refresh through postInvalidate, so they can be called off the UI thread. The
 * colour, size and text setters take effect only at the next redraw.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.hearingtest.R;

public class RoundProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint paint=new Paint();

    /**
     * 圆环颜色
     */
    private int cricleColor;

    /**
     * 填充圆颜色
     */
    private int fillColor;

    /**
     * 圆环进度的颜色
     */
    private int cricleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 圆环进度的总进度
     */
    private int max;

    /**
     * 圆环的当前进度
     */
    private int progress;

    /**
     * 是否显示中间的进度
     */
    private boolean textVisible;

    /**
     * 进度的风格，实心或者空心
     */
    private int displayMode;

    /**
     * 中心显示的图标
     */
    private Bitmap centerBitmap;

    private String centerText;

    /**
     * Requests no redraw; the new text shows at the next draw.
     */
    public void setCenterText(String text){
        this.centerText = text;
    }

    /**
     * 中间显示的类型：0 百分比，1 文字，其他 图标
     */
    private int centerType;

    /**
     * 0 draws the percentage, 1 the centre text and any other value the bitmap; 2 also turns the
     * ring into a filled circle in fillColor.
     */
    public synchronized void setCenterType(int type) {
        this.centerType = type;
        postInvalidate();
    }
    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Rejects 0 and negatives because onDraw divides by max.
        if(max <= 0){
            throw new IllegalArgumentException("max not less than 1");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，次为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped: with max 100, setProgress(130) stores 100.
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices are 0 max (100), 1 ring colour, 2 fill colour, 3 progress colour, 4
        // ring width (5), 5 display mode (0), 6 text colour, 7 text visible (true) and 8 text size
        // (15). The max read here skips the check in setMax, so the XML value must be positive.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值

        cricleColor = mTypedArray.getColor(1, Color.RED);

        fillColor = mTypedArray.getColor(2, Color.RED);

        cricleProgressColor = mTypedArray.getColor(3, Color.GREEN);

        textColor = mTypedArray.getColor(6, Color.GREEN);

        textSize = mTypedArray.getDimension(8, 15);

        roundWidth = mTypedArray.getDimension(4, 5);

        max = mTypedArray.getInteger(0, 100);

        textVisible = mTypedArray.getBoolean(7, true);

        displayMode = mTypedArray.getInt(5, 0);

        mTypedArray.recycle();
        // Decoded once here and drawn at its own pixel size whenever centerType is neither 0 nor
        // 1.
        centerBitmap = BitmapFactory.decodeResource(context.getResources() , R.drawable.ic_check_error);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth()/2; //获取圆心的x坐标
        // Only the width is used for both centre coordinates, so the view is expected to be
        // square. Insetting by half the stroke keeps the ring inside: width 200 and roundWidth 10
        // give centre 100 and radius 95, so the stroke spans 90 to 100 from the centre.
        int radius = (int) (centre - roundWidth/2); //圆环的半径
        if (centerType != 2){
            paint.setColor(cricleColor); //线的颜色
            paint.setStyle(Paint.Style.STROKE);
        }else{
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        paint.setStrokeWidth(roundWidth); //线宽
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);

        String text = centre+"";
        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(3);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体

        if (centerType == 0) {
            // The cast truncates, so progress 1 of max 3 gives 33.
            int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            // Nothing is drawn at 0% or when displayMode is not 0.
            if(textVisible && percent != 0 && displayMode == 0){
                // Placing the baseline at centre plus half the text size roughly centres the
                // digits vertically.
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize/2 , paint); //画出进度百分比
            }
        } else if (centerType == 1) {
            if (centerText != null) {
                float textWidth = paint.measureText(centerText);
                if (textVisible && displayMode == 0) {
                    canvas.drawText(centerText, centre - textWidth / 2, centre + textSize/2 , paint); //画出中间文字
                }
            }
        } else {
            float left = centre - centerBitmap.getWidth()/2;
            float top = centre - centerBitmap.getHeight()/2;
            canvas.drawBitmap(centerBitmap, left, top, paint);
        }
        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色

        // The arc's bounding square matches the ring's circle, so the arc lies exactly over the
        // ring.
        float left = centre-radius;
        float top = left;
        float right = centre+radius;
        float bottom = right;

        RectF oval = new RectF(left, top, right, bottom);  //用于定义的圆弧的形状和大小的界限

        switch (displayMode) {
            case 0:  //空心
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at three o'clock and runs clockwise in whole degrees: progress
                // 25 of 100 gives 90, and 1 of 7 gives 51. 360 * progress overflows int above
                // 5,965,232, which bounds a usable max.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            case 1:  //实心
                // Filled mode draws a wedge to the centre and skips zero progress; display modes
                // other than 0 and 1 draw no arc.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress !=0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
        }
    }
}
