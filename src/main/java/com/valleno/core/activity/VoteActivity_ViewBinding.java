/*
 * Binds thirteen views from the activity's layout into fields of VoteActivity and later clears
 * them. The binding remembers its target so that unbind can null every field it filled.
 * Construction must happen after the layout is in place, and unbind may run only once per binding.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class VoteActivity_ViewBinding implements Unbinder {
  private VoteActivity target;

  @UiThread
  public VoteActivity_ViewBinding(VoteActivity target) {
    // Searches from the window's decor view, so the content view must already be set on the
    // activity; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteActivity_ViewBinding(VoteActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or the view has another
    // type. After construction no bound field is left null.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tvAddOptions = Utils.findRequiredViewAsType(source, R.id.tv_add_options, "field 'tvAddOptions'", TextView.class);
    target.cbMultipleChoice = Utils.findRequiredViewAsType(source, R.id.cb_multiple_choice, "field 'cbMultipleChoice'", CheckBox.class);
    target.cbSingleChoice = Utils.findRequiredViewAsType(source, R.id.cb_single_choice, "field 'cbSingleChoice'", CheckBox.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", TextView.class);
    target.llAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.tvLin = Utils.findRequiredViewAsType(source, R.id.tv_lin, "field 'tvLin'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.tvYse = Utils.findRequiredViewAsType(source, R.id.tv_yse, "field 'tvYse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind call fail the check above
    // instead of running twice.
    this.target = null;

    // Dropping each view reference stops the activity from holding its views after unbind; reading
    // these fields afterwards yields null.
    target.etTitle = null;
    target.rv = null;
    target.tvAddOptions = null;
    target.cbMultipleChoice = null;
    target.cbSingleChoice = null;
    target.minute = null;
    target.tvAdd = null;
    target.tvReduce = null;
    target.llAdd = null;
    target.etNum = null;
    target.tvLin = null;
    target.tvNo = null;
    target.tvYse = null;
  }
}
