/*
 * Attaches eight view fields of SetUpActivity to views found by id under a source view, each cast
 * to the type given, and nulls them on unbind. Building it with only the activity searches the
 * window's decor view, which needs the layout inflated first. After unbind the binder holds no
 * activity, so a second unbind throws.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class SetUpActivity_ViewBinding implements Unbinder {
    private SetUpActivity target;

    @UiThread
    public SetUpActivity_ViewBinding(SetUpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetUpActivity_ViewBinding(SetUpActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent from the
        // source view, so every one of these ids must exist in the inflated layout. The quoted
        // string names the field in that error message.
        target.llImageBack = Utils.findRequiredViewAsType(source, R.id.ll_image_back, "field 'llImageBack'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", RadioButton.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvVersions = Utils.findRequiredViewAsType(source, R.id.tv_versions, "field 'tvVersions'", TextView.class);
        target.tvUpdateImmediately = Utils.findRequiredViewAsType(source, R.id.tv_update_immediately, "field 'tvUpdateImmediately'", RadioButton.class);
        target.tv_language = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tv_language'", TextView.class);
        target.tv_privacy_policy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetUpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before clearing the fields lets the activity be released and
        // makes a repeated call detectable.
        this.target = null;

        target.llImageBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.etContent = null;
        target.tvVersions = null;
        target.tvUpdateImmediately = null;
        target.tv_language = null;
        target.tv_privacy_policy = null;
    }
}
