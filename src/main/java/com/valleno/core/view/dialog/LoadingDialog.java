/*
 * Shows a loading dialog fragment with a transparent background, no title and a hint text. Fluent
 * setters control outside-tap cancel and back-key handling and must be called before the view is
 * created. showAllowingStateLoss marks the fragment as shown through reflection and commits with
 * state loss allowed. The key listener set in onCreateView decides which keys the dialog consumes.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valleno.core.R;

import java.lang.reflect.Field;

/**
 * @描述 加载dialog
 */
public class LoadingDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Read in onCreateView, so it must be set before the view is created.
     */
    private boolean onTouchOutside = false;
    /**
     * Read by onKey: true makes the dialog consume the back key; false makes it consume every
     * other key.
     */
    private boolean onTouchBack = false;
    private String hintMsg = "";
    private boolean isShowText = true;

    public LoadingDialog setOnTouchOutside(boolean touchOutside) {
        onTouchOutside = touchOutside;
        return this;
    }

    public LoadingDialog setOnTouchBack(boolean touchBack) {
        onTouchBack = touchBack;
        return this;
    }

    /**
     * An empty msg leaves the previous hint in place.
     */
    public LoadingDialog setHintMsg(String msg) {
        if (!msg.isEmpty()) {
            hintMsg = msg;
        }
        return this;
    }

    public LoadingDialog setShowText(boolean showText) {
        this.isShowText = showText;
        return this;
    }

    /**
     * Sets the private DialogFragment flags mDismissed to false and mShownByMe to true, as a
     * normal show does. It then adds the fragment with commitAllowingStateLoss, so it can be shown
     * after the host has saved its state. If a field is missing or inaccessible, only a stack
     * trace is printed and the transaction still runs.
     */
    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // 反射修改mDismissed字段
        try {
            Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissField.setAccessible(true);
            dismissField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // 反射修改mShownByMe字段
        try {
            Field showField = DialogFragment.class.getDeclaredField("mShownByMe");
            showField.setAccessible(true);
            showField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The hint is replaced here by the android_loading string resource each time the view is
        // created.
        hintMsg=getResources().getString(com.valleno.core.R.string.android_loading);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before the dialog's content is set, and DialogFragment
        // sets the content only after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(onTouchOutside);
        View view = inflater.inflate(com.valleno.core.R.layout.mhd_android_dialog_loading, container);
        TextView loadMsg = view.findViewById(com.valleno.core.R.id.tv_loading_dialog_hint);
        loadMsg.setText(hintMsg);
        dialog.setOnKeyListener(this);
        return view;
    }

    /**
     * Returning true consumes the key. With onTouchBack true, only back is consumed, so back no
     * longer closes the dialog. With false, every key except back is consumed, and back reaches
     * the dialog as usual.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onTouchBack;
        } else {
            return !onTouchBack;
        }
    }
}
