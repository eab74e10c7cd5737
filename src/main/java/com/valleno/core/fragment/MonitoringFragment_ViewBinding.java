/*
 * Binds seven views of MonitoringFragment's layout into the fragment's fields: two WebRTC
 * SurfaceViewRenderer instances with their name labels, a loading frame and a content layout.
 * Unbind nulls them all. Construction must come before any use of those fields, and unbind can
 * succeed only once.
 */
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

  /**
   * Each required lookup throws when the id is absent from source or its view is not of the given
   * class, so a layout lacking either renderer fails here rather than later.
   */
  @UiThread
  public MonitoringFragment_ViewBinding(MonitoringFragment target, View source) {
    this.target = target;

    target.svr_monitoring_server = Utils.findRequiredViewAsType(source, R.id.svr_monitoring_server, "field 'svr_monitoring_server'", SurfaceViewRenderer.class);
    target.svr_monitoring_self = Utils.findRequiredViewAsType(source, R.id.svr_monitoring_self, "field 'svr_monitoring_self'", SurfaceViewRenderer.class);
    target.tv_monitoring_server_name = Utils.findRequiredViewAsType(source, R.id.tv_monitoring_server_name, "field 'tv_monitoring_server_name'", TextView.class);
    target.tv_monitoring_self_name = Utils.findRequiredViewAsType(source, R.id.tv_monitoring_self_name, "field 'tv_monitoring_self_name'", TextView.class);
    target.tv_monitoring = Utils.findRequiredViewAsType(source, R.id.tv_monitoring, "field 'tv_monitoring'", TextView.class);
    target.fl_monitoring_loading = Utils.findRequiredViewAsType(source, R.id.fl_monitoring_loading, "field 'fl_monitoring_loading'", FrameLayout.class);
    target.rl_monitoring_content = Utils.findRequiredViewAsType(source, R.id.rl_monitoring_content, "field 'rl_monitoring_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitoringFragment target = this.target;
    // Guards against a second unbind, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the renderer fields drops the fragment's references to them; releasing the
    // renderers themselves is not done here.
    target.svr_monitoring_server = null;
    target.svr_monitoring_self = null;
    target.tv_monitoring_server_name = null;
    target.tv_monitoring_self_name = null;
    target.tv_monitoring = null;
    target.fl_monitoring_loading = null;
    target.rl_monitoring_content = null;
  }
}
