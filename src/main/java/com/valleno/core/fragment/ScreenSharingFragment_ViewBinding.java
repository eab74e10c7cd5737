/*
 * Binds a title, a WebRTC SurfaceViewRenderer, a LinearLayout and a text label from
 * ScreenSharingFragment's layout into the fragment's fields, and nulls them on unbind.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

import org.webrtc.SurfaceViewRenderer;

public class ScreenSharingFragment_ViewBinding implements Unbinder {
  private ScreenSharingFragment target;

  @UiThread
  public ScreenSharingFragment_ViewBinding(ScreenSharingFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The renderer lives under id ss_screenSharing but is stored as ssRenderer, and a missing or
    // differently typed view at that id throws here.
    target.ssRenderer = Utils.findRequiredViewAsType(source, R.id.ss_screenSharing, "field 'ssRenderer'", SurfaceViewRenderer.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenSharingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind throws.
    this.target = null;

    target.tvTitle = null;
    target.ssRenderer = null;
    target.ll_content = null;
    target.tv_content = null;
  }
}
