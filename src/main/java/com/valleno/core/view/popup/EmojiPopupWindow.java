/*
 * Popup with no background that is placed toward the top of the screen and shows the emoji layout,
 * which the base class inflates through onCreateContentView.
 */
package com.valleno.core.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.valleno.core.R;
import com.valleno.core.utils.popup.basepopup.BasePopupWindow;

public class EmojiPopupWindow extends BasePopupWindow {

    public EmojiPopupWindow(Context context) {
        super(context);

        //窗体基础属性
        setBackground(0);
        setPopupGravity(Gravity.TOP);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.mhd_popup_emoji);
    }
}
