/*
 * A two-state switch view that draws itself from status. A tap runs performClick, which flips
 * status, repaints and then tells the listener. setStatus and setSwitch only repaint, so a state
 * set in code never reaches the listener. When the bitmap for the current state is set it fills
 * the view; otherwise a pill-shaped track and a white knob are drawn.
 */
package com.valleno.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap toggles it and reports the new state to the listener; setStatus and
 * setSwitch only change what is shown. It draws the given on/off bitmaps, or a plain track and
 * knob until they are set.
 */
public class EasySwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean status;
    private Bitmap mSwitchBackOn;
    private Bitmap mSwitchBackOff;
    private OnOpenedListener onOpenedListener;

    public EasySwitchButton(Context context) {
        this(context, null);
    }

    public EasySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View's touch handling calls performClick only for clickable views, so without this taps
        // would not toggle.
        setClickable(true);
    }

    public void setOnCheckChangedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setStatus(boolean status) {
        this.status = status;
        invalidate();
    }

    public void setSwitch(boolean open) {
        setStatus(open);
    }

    public void setmSwitchBackOn(Bitmap bitmap) {
        mSwitchBackOn = bitmap;
        invalidate();
    }

    public void setmSwitchBackOff(Bitmap bitmap) {
        mSwitchBackOff = bitmap;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener receives the new value.
        setStatus(!status);
        if (onOpenedListener != null) {
            onOpenedListener.onChecked(this, status);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 26 dp, which is 96 by 52 px at density 2. resolveSize cuts this down when
        // the parent gives an exact or smaller limit.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = status ? mSwitchBackOn : mSwitchBackOff;
        if (bitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled to the view's bounds.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            return;
        }
        // Half the height makes the track's ends semicircles. For a 96 by 52 view the radius is 26
        // and the knob radius 20.8; the knob centre is at x 70 when on and x 26 when off.
        float radius = getHeight() / 2f;
        paint.setColor(status ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(status ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }

    public interface OnOpenedListener {
        void onChecked(View v, boolean isOpen);
    }
}
