/*
 * Popup with no background that is placed toward the bottom of the screen; the base class builds
 * its content from the mhd_popup_more layout returned by onCreateContentView.
 */
package com.valleno.core.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.valleno.core.R;
import com.valleno.core.utils.popup.basepopup.BasePopupWindow;

public class MorePopupWindow extends BasePopupWindow {

    public MorePopupWindow(Context context) {
        super(context);

        //窗体基础属性
        setBackground(0);
        setPopupGravity(Gravity.BOTTOM);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.mhd_popup_more);
    }
}
