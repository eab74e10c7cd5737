/*
 * Constructing the binding fills the participant screen's list, confirm text and select-all image
 * fields from a root view. unbind nulls them again. Click listeners are not attached here: the
 * activity sets its own in initData.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class ParticipationActivity_ViewBinding implements Unbinder {
  private ParticipationActivity target;

  @UiThread
  public ParticipationActivity_ViewBinding(ParticipationActivity target) {
    // Uses the window decor view as the root, so the activity's content view has to be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParticipationActivity_ViewBinding(ParticipationActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipationActivity target = this.target;
    // target is nulled first, so calling unbind a second time throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.tvRight = null;
    target.iv_all = null;
  }
}
