package com.valleno.core.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

import org.webrtc.SurfaceViewRenderer;

public class MonitoringFragment_ViewBinding implements Unbinder {
  private MonitoringFragment target;

  @UiThread
  public MonitoringFragment_ViewBinding(MonitoringFragment target, View source) {
    this.target = target;

    // Both renderers must be in the layout as SurfaceViewRenderer. A missing id or a different
    // view type throws during binding, not later.
    target.surfaceMonitoring = Utils.findRequiredViewAsType(source, R.id.surface_monitoring, "field 'surfaceMonitoring'", SurfaceViewRenderer.class);
    target.surfaceOneself = Utils.findRequiredViewAsType(source, R.id.surface_oneself, "field 'surfaceOneself'", SurfaceViewRenderer.class);
    target.tvIsServer = Utils.findRequiredViewAsType(source, R.id.tv_isServer, "field 'tvIsServer'", TextView.class);
    target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    target.tvMonitoring = Utils.findRequiredViewAsType(source, R.id.tv_monitoring, "field 'tvMonitoring'", TextView.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitoringFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind() call throw at the check above.
    this.target = null;

    // Nulling these fields only drops the references. It does not call release() on either
    // renderer.
    target.surfaceMonitoring = null;
    target.surfaceOneself = null;
    target.tvIsServer = null;
    target.tvMy = null;
    target.tvMonitoring = null;
    target.fl_content = null;
    target.rl_content = null;
  }
}
