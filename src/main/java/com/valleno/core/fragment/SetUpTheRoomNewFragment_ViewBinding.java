/*
 * Binds forty-two views of SetUpTheRoomNewFragment's layout into the fragment's fields: text
 * labels, two EditTexts, a CheckBox, layout containers and twenty-seven EasySwitchButton toggles.
 * The constructor resolves every id in one pass, so the first missing or mistyped view aborts it.
 * Unbind then clears each field and may run only once. Fields are set and cleared in the same
 * order, which keeps the two methods easy to compare when a view is added or removed.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;
import com.valleno.core.view.EasySwitchButton;

public class SetUpTheRoomNewFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until the first unbind; null afterwards signals that the
   * bindings were cleared.
   */
  private SetUpTheRoomNewFragment target;

  /**
   * Runs on the UI thread against the inflated root. Each lookup throws IllegalStateException with
   * the quoted field name if the id is absent or holds a view of another class, and fields
   * assigned before a failing lookup stay assigned.
   */
  @UiThread
  public SetUpTheRoomNewFragment_ViewBinding(SetUpTheRoomNewFragment target, View source) {
    this.target = target;

    target.llImageBack = Utils.findRequiredViewAsType(source, R.id.ll_image_back, "field 'llImageBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvEnglish = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'tvEnglish'", TextView.class);
    // Id ev_room_name and field evRoomName both use the ev prefix, although the view is requested
    // as EditText.
    target.evRoomName = Utils.findRequiredViewAsType(source, R.id.ev_room_name, "field 'evRoomName'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llRoom = Utils.findRequiredViewAsType(source, R.id.ll_room, "field 'llRoom'", LinearLayout.class);
    target.etRoomPassword = Utils.findRequiredViewAsType(source, R.id.et_room_password, "field 'etRoomPassword'", EditText.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    // cb_hint is the only CheckBox bound here. All the toggles below are the project's
    // EasySwitchButton, so the layout must use that class at each switch id.
    target.cb_hint = Utils.findRequiredViewAsType(source, R.id.cb_hint, "field 'cb_hint'", CheckBox.class);
    // From here through eas_dissolve, twenty-seven ids are bound as EasySwitchButton; adding a
    // toggle means adding both a lookup here and a null-out in unbind.
    target.switchLockRoom = Utils.findRequiredViewAsType(source, R.id.switch_lock_room, "field 'switchLockRoom'", EasySwitchButton.class);
    target.switchVisitorsAllowed = Utils.findRequiredViewAsType(source, R.id.switch_visitors_allowed, "field 'switchVisitorsAllowed'", EasySwitchButton.class);
    target.switchReturnToViewFile = Utils.findRequiredViewAsType(source, R.id.switch_return_to_view_file, "field 'switchReturnToViewFile'", EasySwitchButton.class);
    target.switchDownloadFile = Utils.findRequiredViewAsType(source, R.id.switch_download_file, "field 'switchDownloadFile'", EasySwitchButton.class);
    target.switchSaveChat = Utils.findRequiredViewAsType(source, R.id.switch_save_chat, "field 'switchSaveChat'", EasySwitchButton.class);
    target.switchEnterShangmai = Utils.findRequiredViewAsType(source, R.id.switch_enter_shangmai, "field 'switchEnterShangmai'", EasySwitchButton.class);
    target.switchMonitoringMode = Utils.findRequiredViewAsType(source, R.id.switch_monitoring_mode, "field 'switchMonitoringMode'", EasySwitchButton.class);
    target.switchHostSynchronization = Utils.findRequiredViewAsType(source, R.id.switch_host_synchronization, "field 'switchHostSynchronization'", EasySwitchButton.class);
    target.switchSwitchLayout = Utils.findRequiredViewAsType(source, R.id.switch_switch_layout, "field 'switchSwitchLayout'", EasySwitchButton.class);
    target.switchPublicFile = Utils.findRequiredViewAsType(source, R.id.switch_public_file, "field 'switchPublicFile'", EasySwitchButton.class);
    target.switchLimitedHosting = Utils.findRequiredViewAsType(source, R.id.switch_limited_hosting, "field 'switchLimitedHosting'", EasySwitchButton.class);
    target.switchRestrictedSpeech = Utils.findRequiredViewAsType(source, R.id.switch_restricted_speech, "field 'switchRestrictedSpeech'", EasySwitchButton.class);
    target.switchRestrictVideo = Utils.findRequiredViewAsType(source, R.id.switch_restrict_video, "field 'switchRestrictVideo'", EasySwitchButton.class);
    // The id switch_limit_Mike has a capital M, and R.id names are case-sensitive Java
    // identifiers, so the layout must spell it the same way.
    target.switchLimitMike = Utils.findRequiredViewAsType(source, R.id.switch_limit_Mike, "field 'switchLimitMike'", EasySwitchButton.class);
    target.switchRestrictScreenSharing = Utils.findRequiredViewAsType(source, R.id.switch_restrict_screen_sharing, "field 'switchRestrictScreenSharing'", EasySwitchButton.class);
    target.switchRestrictedBooth = Utils.findRequiredViewAsType(source, R.id.switch_restricted_booth, "field 'switchRestrictedBooth'", EasySwitchButton.class);
    target.switchLimitRecording = Utils.findRequiredViewAsType(source, R.id.switch_limit_recording, "field 'switchLimitRecording'", EasySwitchButton.class);
    target.switchRestrictChat = Utils.findRequiredViewAsType(source, R.id.switch_restrict_chat, "field 'switchRestrictChat'", EasySwitchButton.class);
    target.switchLimitBubbling = Utils.findRequiredViewAsType(source, R.id.switch_limit_bubbling, "field 'switchLimitBubbling'", EasySwitchButton.class);
    target.switchLimitPush = Utils.findRequiredViewAsType(source, R.id.switch_limit_push, "field 'switchLimitPush'", EasySwitchButton.class);
    target.switchChatBubbling = Utils.findRequiredViewAsType(source, R.id.switch_chat_bubbling, "field 'switchChatBubbling'", EasySwitchButton.class);
    target.switchVideoIsFull = Utils.findRequiredViewAsType(source, R.id.switch_video_is_full, "field 'switchVideoIsFull'", EasySwitchButton.class);
    target.switch_board = Utils.findRequiredViewAsType(source, R.id.switch_board, "field 'switch_board'", EasySwitchButton.class);
    target.switch_fullscreen = Utils.findRequiredViewAsType(source, R.id.switch_fullscreen, "field 'switch_fullscreen'", EasySwitchButton.class);
    target.switch_limit_pull = Utils.findRequiredViewAsType(source, R.id.switch_limit_pull, "field 'switch_limit_pull'", EasySwitchButton.class);
    target.switch_restrict_confluence = Utils.findRequiredViewAsType(source, R.id.switch_restrict_confluence, "field 'switch_restrict_confluence'", EasySwitchButton.class);
    // eas_dissolve is the one toggle whose id and field do not start with switch, yet it is looked
    // up as EasySwitchButton too.
    target.eas_dissolve = Utils.findRequiredViewAsType(source, R.id.eas_dissolve, "field 'eas_dissolve'", EasySwitchButton.class);
    target.tv_dismiss_the_room = Utils.findRequiredViewAsType(source, R.id.tv_dismiss_the_room, "field 'tv_dismiss_the_room'", TextView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    // rl_content is the only RelativeLayout here, so a LinearLayout at that id would fail the type
    // check.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.ll_language = Utils.findRequiredViewAsType(source, R.id.ll_language, "field 'll_language'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy to a local so target can be cleared before the fields are reset.
    SetUpTheRoomNewFragment target = this.target;
    // Reached on a second unbind, because the first one set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all forty-two fields in the order they were set, so the fragment keeps no references
    // to views of a destroyed layout.
    target.llImageBack = null;
    target.tvTitle = null;
    target.tvEnglish = null;
    target.evRoomName = null;
    target.tvName = null;
    target.llRoom = null;
    target.etRoomPassword = null;
    target.tvPassword = null;
    target.llPassword = null;
    target.cb_hint = null;
    target.switchLockRoom = null;
    target.switchVisitorsAllowed = null;
    target.switchReturnToViewFile = null;
    target.switchDownloadFile = null;
    target.switchSaveChat = null;
    target.switchEnterShangmai = null;
    target.switchMonitoringMode = null;
    target.switchHostSynchronization = null;
    target.switchSwitchLayout = null;
    target.switchPublicFile = null;
    target.switchLimitedHosting = null;
    target.switchRestrictedSpeech = null;
    target.switchRestrictVideo = null;
    target.switchLimitMike = null;
    target.switchRestrictScreenSharing = null;
    target.switchRestrictedBooth = null;
    target.switchLimitRecording = null;
    target.switchRestrictChat = null;
    target.switchLimitBubbling = null;
    target.switchLimitPush = null;
    target.switchChatBubbling = null;
    target.switchVideoIsFull = null;
    target.switch_board = null;
    target.switch_fullscreen = null;
    target.switch_limit_pull = null;
    target.switch_restrict_confluence = null;
    target.eas_dissolve = null;
    target.tv_dismiss_the_room = null;
    target.tv_mode = null;
    target.ll_content = null;
    target.rl_content = null;
    target.ll_language = null;
  }
}
