package com.valleno.core.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.valleno.core.R;
import com.valleno.core.utils.popup.basepopup.BasePopupWindow;

/**
 * Whisper popup with TOP gravity and the mhd_popup_whisper layout. It is the only popup here that
 * calls setOutSideDismiss(true).
 */
public class WhisperNewPopupWindow extends BasePopupWindow {

    public WhisperNewPopupWindow(Context context) {
        super(context);

        //窗体基础属性
        setBackground(0);
        setPopupGravity(Gravity.TOP);
        setOutSideDismiss(true);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.mhd_popup_whisper);
    }
}
