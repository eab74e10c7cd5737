/*
 * Connects four view fields of UserMessageActivity to views with matching ids and clears them on
 * unbind. It searches the window's decor view unless a source view is given, and tvConfirm is
 * looked up as a RadioButton.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class UserMessageActivity_ViewBinding implements Unbinder {
    private UserMessageActivity target;

    @UiThread
    public UserMessageActivity_ViewBinding(UserMessageActivity target) {
        // The decor view holds the content only after setContentView, so this constructor must
        // follow that call.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserMessageActivity_ViewBinding(UserMessageActivity target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserMessageActivity target = this.target;
        // A binder is single-use: after one unbind, target is null and any further call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvName = null;
        target.etName = null;
        target.tvConfirm = null;
    }
}
