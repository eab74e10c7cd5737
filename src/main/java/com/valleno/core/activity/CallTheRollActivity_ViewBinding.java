/*
 * Binds the roll-call screen's fifteen views to fields of CallTheRollActivity by resource id and
 * releases them in unbind. The one-argument constructor searches the window's decor view, while
 * the two-argument form takes any root. unbind clears the target reference and every field, and
 * refuses a second call.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class CallTheRollActivity_ViewBinding implements Unbinder {
  private CallTheRollActivity target;

  @UiThread
  public CallTheRollActivity_ViewBinding(CallTheRollActivity target) {
    // The ids are found only if the activity's layout is already attached to the window when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallTheRollActivity_ViewBinding(CallTheRollActivity target, View source) {
    this.target = target;

    // Each lookup fails fast with an exception naming the field if the id is missing or the view
    // has another type, so the layout and the field types must stay in step.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvRoll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tvRoll'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvRollCal = Utils.findRequiredViewAsType(source, R.id.tv_roll_cal, "field 'tvRollCal'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRollCallTime = Utils.findRequiredViewAsType(source, R.id.tv_roll_call_time, "field 'tvRollCallTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvRollCallDuration = Utils.findRequiredViewAsType(source, R.id.tv_roll_call_duration, "field 'tvRollCallDuration'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvEndRollCall = Utils.findRequiredViewAsType(source, R.id.tv_end_roll_call, "field 'tvEndRollCall'", TextView.class);
    // The layout containers are bound as well, since CallTheRollActivity toggles their visibility
    // to switch between setup and running modes.
    target.llEndRollCall = Utils.findRequiredViewAsType(source, R.id.ll_end_roll_call, "field 'llEndRollCall'", LinearLayout.class);
    target.rl_duration = Utils.findRequiredViewAsType(source, R.id.rl_duration, "field 'rl_duration'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallTheRollActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
