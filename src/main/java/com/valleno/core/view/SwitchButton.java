/*
 * A switch view that adds checked-style naming on top of the parent's status and listener.
 */
package com.valleno.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same switch with a checked-change listener that receives the button itself.
 */
public class SwitchButton extends EasySwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        setStatus(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Goes into the parent's single listener slot, so it replaces any listener set with
        // setOnCheckChangedListener. It hands the listener this button typed as SwitchButton.
        setOnCheckChangedListener((v, isOpen) -> listener.onCheckedChanged(this, isOpen));
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
