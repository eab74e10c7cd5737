/*
 * Binds seven views of PollingFragment's layout into the fragment's fields: a title, two
 * EditTexts, three Buttons and a back RadioButton. Unbind clears them. Lookups happen once at
 * construction, and unbind is allowed once and throws on repeat.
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

public class PollingFragment_ViewBinding implements Unbinder {
  private PollingFragment target;

  @UiThread
  public PollingFragment_ViewBinding(PollingFragment target, View source) {
    this.target = target;

    // Each call throws if its id is missing from source or maps to a view of another class, naming
    // the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.etTourDuration = Utils.findRequiredViewAsType(source, R.id.et_tour_duration, "field 'etTourDuration'", EditText.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", Button.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", Button.class);
    target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", Button.class);
    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields ensures a repeated unbind is rejected by the check above.
    this.target = null;

    target.tvTitle = null;
    target.etNumber = null;
    target.etTourDuration = null;
    target.tvStart = null;
    target.tv_end = null;
    target.tv_switch = null;
    target.rb_back = null;
  }
}
