/*
 * Binds eight views of PullFlowFragment's layout into the fragment's fields, including an entry
 * field, start and end Buttons, an address label and a RecyclerView, and nulls them on unbind. The
 * constructor must run before the fragment uses any of them. Unbind works once; after that target
 * is null and another call throws.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class PullFlowFragment_ViewBinding implements Unbinder {
  private PullFlowFragment target;

  @UiThread
  public PullFlowFragment_ViewBinding(PullFlowFragment target, View source) {
    this.target = target;

    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", Button.class);
    // tv_end_push is looked up as a Button, matching PlugFlowFragment's binding of the same id.
    target.tv_end_push = Utils.findRequiredViewAsType(source, R.id.tv_end_push, "field 'tv_end_push'", Button.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // Only the view is bound; setting an adapter or layout manager on rv is not done here.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PullFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_back = null;
    target.tvTitle = null;
    target.etContent = null;
    target.tvStart = null;
    target.tv_end_push = null;
    target.ll_content = null;
    target.tv_address = null;
    target.rv = null;
  }
}
