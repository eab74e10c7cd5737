/*
 * Item decoration that outlines each visible child of a RecyclerView with a 1 px white stroke. It
 * draws after the items, so the outline sits on top of them.
 */
package com.valleno.core.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin white (#FFF) frame over each item, without offsets, so the items keep their size.
 */
public class RBaseItemDecorationFFF extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public RBaseItemDecorationFFF() {
        paint.setColor(Color.WHITE);
        // STROKE draws only the outline, so the item's content stays visible inside it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are outlined, using their layout bounds.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
    }
}
