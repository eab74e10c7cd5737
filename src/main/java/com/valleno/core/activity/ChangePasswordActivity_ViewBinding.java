/*
 * Constructing the binding finds each change-password view under a given root and stores it in the
 * activity's fields. It also attaches a debounced listener to the confirm button that calls the
 * activity's onClick. The binding keeps its own reference to that button so unbind can detach the
 * listener after the activity's fields have been nulled.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valleno.core.R;

/**
 * Binds the change-password views into the activity and sends the confirm click to onClick.
 * unbind() reverses both.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View tvConfirmView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // This form searches the activity's whole window decor view, so it only finds the views once
    // the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
    // The confirm view is fetched once as a plain View, then cast to Button for the field, and the
    // uncast reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", Button.class);
    tvConfirmView = view;
    // The debouncing listener ignores rapid repeat taps, so onClick runs once per burst rather
    // than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Clearing target before anything else means a second unbind throws here instead of repeating
    // the cleanup on a stale activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.tvConfirm = null;

    // The listener is removed through tvConfirmView because target.tvConfirm was already nulled
    // above.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
