/*
 * Constructing the binding fills the activity's title and server-entry fields from a root view. It
 * also routes clicks on the tv_yse control to the activity's onViewClicked. unbind nulls those
 * fields and removes the listener through the view reference kept in tvYseView.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class NetworkSettingsActivity_ViewBinding implements Unbinder {
  private NetworkSettingsActivity target;

  private View tvYseView;

  @UiThread
  public NetworkSettingsActivity_ViewBinding(NetworkSettingsActivity target) {
    // The one-argument form searches the window decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkSettingsActivity_ViewBinding(final NetworkSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etServer = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'etServer'", EditText.class);
    // This control is bound only for its click and has no field in the activity, so the view is
    // kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_yse, "method 'onViewClicked'");
    tvYseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkSettingsActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etServer = null;

    tvYseView.setOnClickListener(null);
    tvYseView = null;
  }
}
