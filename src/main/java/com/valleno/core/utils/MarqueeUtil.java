/*
 * Draws a single line of red text that moves two pixels left each frame and wraps back to the
 * right edge once it has fully left the view. setContent swaps the text and restarts it, and
 * drawing stops while the text is empty.
 */
package com.valleno.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that scrolls from right to left without end, for the room's LED note.
 */
public class MarqueeUtil extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    /**
     * X of the text's left end; it starts at the view's width and falls below zero as the text
     * leaves.
     */
    private float offset;

    public MarqueeUtil(Context context) {
        this(context, null);
    }

    public MarqueeUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Safe from any thread; the new text starts again from the right edge.
     */
    public void setContent(String content) {
        post(() -> {
            this.content = content == null ? "" : content;
            // Width is 0 before the first layout, so text set then starts at the left edge.
            offset = getWidth();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content.isEmpty()) {
            return;
        }
        // With text 300 pixels wide, the restart happens once offset drops below -300, when the
        // text's right end has passed the left edge.
        if (offset < -paint.measureText(content)) {
            offset = getWidth();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline centred vertically: with height 40, ascent -30 and descent 8, y = (40 + 30 - 8)
        // / 2 = 31.
        canvas.drawText(content, offset, (getHeight() - fm.ascent - fm.descent) / 2, paint);
        offset -= 2;
        postInvalidateOnAnimation();
    }
}
