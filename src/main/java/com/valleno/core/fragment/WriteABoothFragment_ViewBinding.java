/*
 * Binds the booth fragment's layouts, title and two WebRTC video renderers into its fields, and
 * nulls them on unbind(), which throws if called again.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

import org.webrtc.SurfaceViewRenderer;

public class WriteABoothFragment_ViewBinding implements Unbinder {
  private WriteABoothFragment target;

  @UiThread
  public WriteABoothFragment_ViewBinding(WriteABoothFragment target, View source) {
    this.target = target;

    target.rl_write = Utils.findRequiredViewAsType(source, R.id.rl_write, "field 'rl_write'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    // Both renderers are only found and cast here. A SurfaceViewRenderer still needs init with an
    // EGL context before it can draw frames, and this binder does not do that.
    target.ssRenderer = Utils.findRequiredViewAsType(source, R.id.ss_renderer, "field 'ssRenderer'", SurfaceViewRenderer.class);
    target.surfaceBottom = Utils.findRequiredViewAsType(source, R.id.surfaceBottom, "field 'surfaceBottom'", SurfaceViewRenderer.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteABoothFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only references are cleared; neither renderer is released, so releasing them is not part of
    // unbinding.
    target.rl_write = null;
    target.tvTitle = null;
    target.rlToolbar = null;
    target.ssRenderer = null;
    target.surfaceBottom = null;
    target.rl_content = null;
  }
}
