/*
 * Gives subclasses a wrap-content, focusable popup whose view they inflate in onCreateContentView,
 * plus helpers for lookups, a plain colour background and showing above or below an anchor.
 */
package com.valleno.core.utils.popup.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup over Android's PopupWindow. The content comes from onCreateContentView while the popup is
 * built, so it can be looked up right after the constructor. It is focusable, so a touch outside
 * or the back key closes it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private final Context context;
    private int popupGravity = Gravity.NO_GRAVITY;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Called before any subclass constructor body or field initializer has run, so
        // onCreateContentView cannot rely on subclass fields.
        setContentView(onCreateContentView());
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        // A null root drops the layout root's own layout params; the popup size comes from
        // setWidth and setHeight.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void setBackground(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public void setOutSideDismiss(boolean outSideDismiss) {
        setOutsideTouchable(outSideDismiss);
    }

    /**
     * Gravity.TOP puts the popup above the anchor; otherwise it drops below it.
     */
    public void showPopupWindow(View anchor) {
        if (popupGravity == Gravity.TOP) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Measures the content first so its height is known; a drop-down starts at the
            // anchor's bottom, so lifting it by both heights puts its bottom on the anchor's top,
            // e.g. an anchor of 48 and content of 200 give -248.
            showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
        } else {
            showAsDropDown(anchor);
        }
    }
}
