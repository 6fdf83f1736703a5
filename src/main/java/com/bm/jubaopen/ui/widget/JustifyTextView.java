/*
 * TextView that draws its own text, justifying each wrapped line by spreading its characters
 * evenly across the view width. onDraw walks the layout's lines. Lines ending in a newline, and
 * the last line, are drawn as they are. Every other line goes to drawJustifiedLine with its
 * natural width. A leading two-space indent is drawn unstretched before the rest of the line is
 * spread.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class JustifyTextView extends AppCompatTextView {

    private int lineY = 0;

    private int viewWidth;

    private TextPaint paint;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
    }

    private void drawJustifiedLine(Canvas canvas, String lineText, float length) {
        float dx = 0;

        if (hasIndent(lineText)) {
            String blank = "  ";
            canvas.drawText(blank, 0, lineY, paint);
            dx += StaticLayout.getDesiredWidth(blank, paint);
            lineText = lineText.substring(2);
        }
        // Extra space per gap is the leftover width divided among the n-1 gaps between characters.
        // For example, a 300 px view, 270 px of text and 11 characters give 3 px per gap.
        float dj = (viewWidth - length) / ( lineText.length() - 1);
        for (int i = 0; i < lineText.length(); i++) {
            String str = lineText.charAt(i) + "";
            float cw = StaticLayout.getDesiredWidth(str, paint);
            canvas.drawText(str, dx+0, lineY, paint);
            dx += cw + dj;
        }
    }

    private boolean hasIndent(String lineText) {
        // Requires more than three characters, so at least two remain to spread after the indent
        // is removed.
        return lineText.length() > 3 && lineText.charAt(0) == ' ' && lineText.charAt(1) == ' ';
    }

    private boolean isNotParagraphEnd(String lineText) {
        return lineText.length() != 0 && lineText.charAt(lineText.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline starts one text size down and advances by the line height for each line.
        lineY = 0;
        viewWidth = getMeasuredWidth();
        lineY += getTextSize();
        String textString = getText().toString();
        Layout layout = getLayout();
        final int l = layout.getLineCount();
        for (int i = 0; i < l; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String lineText = textString.substring(lineStart, lineEnd);
            if (isNotParagraphEnd(lineText)) {
                if (i == l - 1) {
                    canvas.drawText(lineText, 0, lineY, paint);
                } else {
                    // Natural width of just this line's range, measured on the full string.
                    float gap = StaticLayout.getDesiredWidth(textString, lineStart, lineEnd, paint);
                    drawJustifiedLine(canvas, lineText, gap);
                }
            } else {
                canvas.drawText(lineText, 0, lineY, paint);
            }
            lineY += getLineHeight();
        }
    }
}
