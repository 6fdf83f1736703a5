/*
 * Custom view that draws a pair of arrowed axes and a row of gradient-filled bars, each with
 * optional value text above and a label below. Data arrives through setData or through
 * setSimpleData, which converts period/value beans into bars labelled with a percent; both trigger
 * a redraw. Bar heights scale against maxValue, which the caller must set above zero. When
 * maxVisible is set, onDraw sizes the bars to fit that many slots. Past those slots it draws an
 * ellipsis and either stops or, in loop mode, draws the last bar shifted by gapOffset.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bm.jubaopen.bean.BarValueBean;
import com.bm.jubaopen.bean.SimpleBarValueBean;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {
    private Paint paint;
    /**
     * Bar width and gap in pixels; onDraw overwrites both whenever maxVisible is positive.
     */
    private float barWidth;
    private float barPitch;
    private List<BarValueBean> data = new ArrayList<>();
    /**
     * Value mapped to the full usable height; stays 0 until setMaxValue is called.
     */
    private float maxValue;
    private String leftTopText;
    private String rightBottomText;
    private int barTextSize;

    //考虑超出部分，并叠加Ui显示
    private float labelWidth;
    /**
     * Number of bar slots fitted across the axis; 0 keeps the set bar sizes and draws every bar.
     */
    private int maxVisible;
    private int viewHeight;
    private int viewWidth;
    //画虚线相关
    private int gapOffset;
    /**
     * Set to 1 in onDraw once the looped last bar is drawn, which ends the bar loop.
     */
    private int extraBars;
    private boolean loopEnabled = false;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 1.5 gives (int) 30.5 = 30.
     */
    private int dpToPx(float dp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#678EC0"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        barWidth = 60;
        barPitch = 20;
        // labelWidth is in pixels here (80), while setOverflow converts its argument from dp.
        labelWidth = 80;
        maxValue = 0;


    }

    private int spToPx(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public void setBarSizes(float barWidth,float barPitch){
        this.barWidth = barWidth;
        this.barPitch = barPitch;
    }
    /**
     * Sets the dp width reserved at the right for the ellipsis and the number of visible slots. No
     * redraw is requested, so call this before setting data or call invalidate.
     */
    public void setOverflow(float labelWidth, int maxVisible) {
        this.labelWidth = dpToPx(labelWidth);
        this.maxVisible = maxVisible;
    }
    /**
     * Enables drawing the last bar after the ellipsis, shifted right by gapOffset dp; no redraw is
     * requested.
     */
    public void setLoopMode(boolean loopEnabled,int gapOffset){
        this.loopEnabled = loopEnabled;
        this.gapOffset = gapOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fixed 20 dp margin; both axes, the arrowheads and all bars are placed relative to it.
        int defaultXy = dpToPx(20);
        //横轴
        canvas.drawLine(defaultXy, viewHeight - defaultXy, viewWidth - defaultXy, viewHeight - defaultXy, paint);
        //纵轴
        canvas.drawLine(defaultXy, viewHeight - defaultXy, defaultXy, defaultXy, paint);
        Path path = new Path();
        //纵轴上方箭头
        path.moveTo(defaultXy, defaultXy);
        path.lineTo(defaultXy - 2, defaultXy + 4);
        path.lineTo(defaultXy + 2, defaultXy + 4);
        path.close();
        canvas.drawPath(path, paint);
        //横轴右方箭头
        path.moveTo(viewWidth - defaultXy, viewHeight - defaultXy);
        path.lineTo(viewWidth - defaultXy - 4, viewHeight - defaultXy - 2);
        path.lineTo(viewWidth - defaultXy - 4, viewHeight - defaultXy + 2);
        path.close();
        canvas.drawPath(path, paint);


        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#678EC0"));
        textPaint.setTextSize(spToPx(10));
        if (leftTopText != null) {
            canvas.drawText(leftTopText, defaultXy + dpToPx(5), defaultXy + dpToPx(5), textPaint);
        }
        if (rightBottomText != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(rightBottomText, viewWidth - defaultXy, viewHeight - defaultXy + dpToPx(10), textPaint);
        }

        //如果有设置显示限制
        if(maxVisible>0){
            if(data == null || data.size() <= maxVisible){
                //分配柱状图+内间去（也就是在maxVisible个日期坐标内）
                barWidth = ((viewWidth - defaultXy * 2) / maxVisible / 7) * 5;
                barPitch = ((viewWidth - defaultXy * 2) / maxVisible / 7 ) * 2;
            }else {
                //分配柱状图+内间去（也就是在maxVisible个日期坐标内）
                barWidth = ((viewWidth - defaultXy * 2 - labelWidth) / maxVisible / 7) * 5;
                barPitch = ((viewWidth - defaultXy * 2 - labelWidth) / maxVisible / 7 ) * 2;
            }

        }

        if (data != null && data.size() > 0) {
            // Smallest top drawn so far; it centres the ellipsis between the tallest bar seen and
            // the horizontal axis.
            int minTop = Integer.MAX_VALUE;
            extraBars = 0;
            for (int i = 0; i < data.size(); i++) {
                BarValueBean barValueBean = data.get(i);
                //转成像素
                int left = (int) (defaultXy + i * barWidth + i * barPitch+ 1);
                // The bar height is value/maxValue of the space between the margins, minus 10 dp
                // of headroom for the value text. A value above maxValue extends past that space.
                int top = (int) (viewHeight - (viewHeight - defaultXy * 2 - dpToPx(10)) * (barValueBean.value / maxValue) - defaultXy);
                int right = (int) (defaultXy + (i + 1) * barWidth + i * barPitch);
                int bottom = (int) (viewHeight - defaultXy - 1);
                //+1 防止覆盖掉坐标轴
                int centerX = (left + right) / 2;
                if (top < minTop) {
                    minTop = top;
                }

                //写虚线
                if(maxVisible>0 && i > maxVisible-1 &&(
                        !loopEnabled||data.size()!=maxVisible+1
                        )){
                    Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    notePaint.setColor(Color.parseColor("#9C9C9C"));
                    notePaint.setTextSize(spToPx(12));
                    canvas.drawText("...", viewWidth-defaultXy-labelWidth,(viewHeight-minTop-defaultXy)/2+minTop, notePaint);
                    // Without loop mode, drawing ends at the first hidden bar.
                    if(!loopEnabled){
                        break;
                    }
                    // In loop mode the data's last bar replaces the hidden one and is drawn
                    // shifted right by gapOffset dp. extraBars then ends the loop after that bar.
                    if(extraBars == 0){
                        //执行循环
                        extraBars += 1;
                        left += dpToPx(gapOffset);
                        right += dpToPx(gapOffset);
                        centerX = (left + right) / 2;
                        barValueBean = data.get(data.size() - 1);
                    }
                }

                //加阴影 渐变 显示超出item个数
                RectF rect = new RectF(left, top, right, bottom);
                Paint rectanglePaint = new Paint();
                rectanglePaint.setStyle(Paint.Style.FILL);
                // Vertical gradient from the bar's own top down to the axis, so every bar shows
                // the full colour range whatever its height.
                rectanglePaint.setShader(new LinearGradient(centerX, top, centerX, bottom,
                        Color.parseColor("#A4E9E6"), Color.parseColor("#76B5E3"), Shader.TileMode.CLAMP));
                canvas.drawRect(rect, rectanglePaint);
                if (barValueBean.topText != null) {
                    //设置顶部文本，注意宽度中心街宽度一半
                    textPaint.setColor(Color.parseColor("#84B8E5"));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // barTextSize is in sp; a value of 0 or less falls back to 8 sp.
                    textPaint.setTextSize(spToPx(barTextSize > 0 ? barTextSize : 8));
                    canvas.drawText(barValueBean.topText, centerX, top - dpToPx(5), textPaint);
                }
                if (barValueBean.bottomText != null) {
                    //画底部日期文本
                    textPaint.setColor(Color.parseColor("#678EC0"));
                    canvas.drawText(barValueBean.bottomText, centerX, viewHeight - defaultXy + dpToPx(10), textPaint);
                }
                if (extraBars > 0) {
                    break;
                }

            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as exact regardless of mode, so a wrap_content or unspecified
        // dimension gets whatever size the parent offered.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = widthSize;
        viewHeight = heightSize;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    public void setBarPitch(float barPitch) {
        this.barPitch = barPitch;
    }

    public void setBarTextSize(int barTextSize) {
        this.barTextSize = barTextSize;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next draw. A
     * null list draws only the axes and corner texts.
     */
    public void setData(List<BarValueBean> data) {
        this.data = data;
        invalidate();
    }

    public void setLeftTopText(String leftTopText) {
        this.leftTopText = leftTopText;
    }

    /**
     * No redraw is requested; set this before setting data or call invalidate.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
    }

    /**
     * Builds fresh bars from period/value pairs, labelling each with its value plus a percent
     * sign. Null or empty input leaves an empty chart.
     */
    public void setSimpleData(List<SimpleBarValueBean> simpleData) {
        data = new ArrayList<>();
        if (simpleData != null && simpleData.size() != 0) {
            for (SimpleBarValueBean simpleBarValueBean : simpleData) {
                BarValueBean barValueBean = new BarValueBean();
                barValueBean.bottomText = simpleBarValueBean.period;
                barValueBean.topText = simpleBarValueBean.value + "%";
                barValueBean.value = simpleBarValueBean.value;
                data.add(barValueBean);
            }
        }
        invalidate();
    }
}
