/*
 * Binds nine views of PlugFlowFragment's layout into the fragment's fields, among them a text
 * entry, start and end Buttons and resolution controls, and nulls each on unbind. The constructor
 * runs once against the inflated root. Unbind then succeeds only once, because it clears the
 * target it checks.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class PlugFlowFragment_ViewBinding implements Unbinder {
  private PlugFlowFragment target;

  @UiThread
  public PlugFlowFragment_ViewBinding(PlugFlowFragment target, View source) {
    this.target = target;

    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // tvStart and tv_end_push are looked up as Button, so those ids must name Button views despite
    // the tv prefix.
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", Button.class);
    target.tv_end_push = Utils.findRequiredViewAsType(source, R.id.tv_end_push, "field 'tv_end_push'", Button.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ll_x = Utils.findRequiredViewAsType(source, R.id.ll_x, "field 'll_x'", LinearLayout.class);
    target.tv_resolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tv_resolution'", TextView.class);
    // tv_video_x is requested as RadioButton, and a different widget class at that id makes
    // construction throw.
    target.tv_video_x = Utils.findRequiredViewAsType(source, R.id.tv_video_x, "field 'tv_video_x'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlugFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, keeping the two lists in step.
    target.rb_back = null;
    target.tvTitle = null;
    target.etContent = null;
    target.tvStart = null;
    target.tv_end_push = null;
    target.ll_content = null;
    target.ll_x = null;
    target.tv_resolution = null;
    target.tv_video_x = null;
  }
}
