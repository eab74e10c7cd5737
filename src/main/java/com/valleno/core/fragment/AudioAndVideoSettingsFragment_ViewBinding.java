/*
 * Binds AudioAndVideoSettingsFragment's nine views from source into its fields, and unbind nulls
 * them and rejects a second call.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;
import com.valleno.core.view.SwitchButton;

public class AudioAndVideoSettingsFragment_ViewBinding implements Unbinder {
  private AudioAndVideoSettingsFragment target;

  @UiThread
  public AudioAndVideoSettingsFragment_ViewBinding(AudioAndVideoSettingsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not the stated class, so
    // the layout must contain all nine.
    target.tvVideoSettingsYes = Utils.findRequiredViewAsType(source, R.id.tv_video_settings_yes, "field 'tvVideoSettingsYes'", TextView.class);
    target.tvVideoFrameRate = Utils.findRequiredViewAsType(source, R.id.tv_video_frame_rate, "field 'tvVideoFrameRate'", TextView.class);
    target.tvVideoX = Utils.findRequiredViewAsType(source, R.id.tv_video_x, "field 'tvVideoX'", TextView.class);
    target.tvVideoK = Utils.findRequiredViewAsType(source, R.id.tv_video_k, "field 'tvVideoK'", TextView.class);
    target.switchVideo = Utils.findRequiredViewAsType(source, R.id.switch_video, "field 'switchVideo'", SwitchButton.class);
    target.switchAudio = Utils.findRequiredViewAsType(source, R.id.switch_audio, "field 'switchAudio'", SwitchButton.class);
    target.tvDefaultNo = Utils.findRequiredViewAsType(source, R.id.tv_default_no, "field 'tvDefaultNo'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAndVideoSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw.
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.tvVideoSettingsYes = null;
    target.tvVideoFrameRate = null;
    target.tvVideoX = null;
    target.tvVideoK = null;
    target.switchVideo = null;
    target.switchAudio = null;
    target.tvDefaultNo = null;
    target.tvConfirm = null;
    target.tvTitle = null;
  }
}
