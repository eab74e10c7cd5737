/*
 * Binds the seven view fields of SetUpFragment from a given root view and nulls them on unbind.
 * There is no one-argument constructor, so the caller must pass the fragment's inflated root.
 * tvRight and tvUpdateImmediately are bound as plain TextViews here.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class SetUpFragment_ViewBinding implements Unbinder {
    private SetUpFragment target;

    @UiThread
    public SetUpFragment_ViewBinding(SetUpFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if its id is missing under source, so the
        // fragment layout must contain all seven ids.
        target.llImageBack = Utils.findRequiredViewAsType(source, R.id.ll_image_back, "field 'llImageBack'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvVersions = Utils.findRequiredViewAsType(source, R.id.tv_versions, "field 'tvVersions'", TextView.class);
        target.tvUpdateImmediately = Utils.findRequiredViewAsType(source, R.id.tv_update_immediately, "field 'tvUpdateImmediately'", TextView.class);
        target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetUpFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a second unbind throws instead of silently running again.
        this.target = null;

        target.llImageBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.etContent = null;
        target.tvVersions = null;
        target.tvUpdateImmediately = null;
        target.tvLanguage = null;
    }
}
