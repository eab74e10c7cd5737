/*
 * Wires the views of the audio and video settings screen into fields of
 * AudioAndVideoSettingsActivity and clears them again. The constructor looks up each view by id
 * under a source view and casts it. unbind nulls the fields so the activity no longer holds them,
 * and a second unbind throws.
 */
package com.valleno.core.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;
import com.valleno.core.view.EasySwitchButton;

public class AudioAndVideoSettingsActivity_ViewBinding implements Unbinder {
  private AudioAndVideoSettingsActivity target;

  @UiThread
  public AudioAndVideoSettingsActivity_ViewBinding(AudioAndVideoSettingsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioAndVideoSettingsActivity_ViewBinding(AudioAndVideoSettingsActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name appears in that error.
    target.tvVideoSettingsYes = Utils.findRequiredViewAsType(source, R.id.tv_video_settings_yes, "field 'tvVideoSettingsYes'", RadioButton.class);
    target.tvVideoFrameRate = Utils.findRequiredViewAsType(source, R.id.tv_video_frame_rate, "field 'tvVideoFrameRate'", RadioButton.class);
    target.tvVideoX = Utils.findRequiredViewAsType(source, R.id.tv_video_x, "field 'tvVideoX'", RadioButton.class);
    target.tvVideoK = Utils.findRequiredViewAsType(source, R.id.tv_video_k, "field 'tvVideoK'", RadioButton.class);
    target.switchVideo = Utils.findRequiredViewAsType(source, R.id.switch_video, "field 'switchVideo'", EasySwitchButton.class);
    target.switchAudio = Utils.findRequiredViewAsType(source, R.id.switch_audio, "field 'switchAudio'", EasySwitchButton.class);
    target.tvDefaultNo = Utils.findRequiredViewAsType(source, R.id.tv_default_no, "field 'tvDefaultNo'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAndVideoSettingsActivity target = this.target;
    // Guards against a double unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVideoSettingsYes = null;
    target.tvVideoFrameRate = null;
    target.tvVideoX = null;
    target.tvVideoK = null;
    target.switchVideo = null;
    target.switchAudio = null;
    target.tvDefaultNo = null;
    target.tvConfirm = null;
  }
}
