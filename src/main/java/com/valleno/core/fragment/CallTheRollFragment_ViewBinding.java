/*
 * Binds seventeen views of CallTheRollFragment from source into its fields and releases them on
 * unbind. Most are TextViews, but rb_back is a RadioButton, etContent an EditText, tvStart and
 * tvEndRollCall Buttons, llEndRollCall a LinearLayout and rl_duration a RelativeLayout.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class CallTheRollFragment_ViewBinding implements Unbinder {
  private CallTheRollFragment target;

  @UiThread
  public CallTheRollFragment_ViewBinding(CallTheRollFragment target, View source) {
    this.target = target;

    // A missing id or a class mismatch throws, naming the field from the quoted text, so every one
    // of these ids must be in the layout.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvRoll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tvRoll'", TextView.class);
    // tvStart is cast to Button here, so the field's declared type must be Button or a supertype;
    // the same holds for tvEndRollCall.
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", Button.class);
    target.tvRollCal = Utils.findRequiredViewAsType(source, R.id.tv_roll_cal, "field 'tvRollCal'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRollCallTime = Utils.findRequiredViewAsType(source, R.id.tv_roll_call_time, "field 'tvRollCallTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvRollCallDuration = Utils.findRequiredViewAsType(source, R.id.tv_roll_call_duration, "field 'tvRollCallDuration'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvEndRollCall = Utils.findRequiredViewAsType(source, R.id.tv_end_roll_call, "field 'tvEndRollCall'", Button.class);
    target.llEndRollCall = Utils.findRequiredViewAsType(source, R.id.ll_end_roll_call, "field 'llEndRollCall'", LinearLayout.class);
    target.rl_duration = Utils.findRequiredViewAsType(source, R.id.rl_duration, "field 'rl_duration'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallTheRollFragment target = this.target;
    // Throws when the bindings were already cleared; target is nulled before the fields, so repeat
    // calls fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound.
    target.tv_title = null;
    target.rb_back = null;
    target.tvContent = null;
    target.etContent = null;
    target.tvRoll = null;
    target.tvStart = null;
    target.tvRollCal = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvRollCallTime = null;
    target.tvDuration = null;
    target.tvRollCallDuration = null;
    target.tvCountdown = null;
    target.tvNum = null;
    target.tvEndRollCall = null;
    target.llEndRollCall = null;
    target.rl_duration = null;
  }
}
