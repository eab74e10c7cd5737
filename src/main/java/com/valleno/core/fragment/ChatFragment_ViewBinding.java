/*
 * Binds thirteen views of ChatFragment from source and nulls them on unbind, which throws if
 * repeated. The views are two RecyclerViews, one EditText, five RadioButtons, three TextViews, a
 * LinearLayout and one untyped view.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing or the view is of another class.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.eTContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'eTContent'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rv_emoji = Utils.findRequiredViewAsType(source, R.id.rv_emoji, "field 'rv_emoji'", RecyclerView.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", RadioButton.class);
    // ll uses the untyped lookup, so it is stored as a plain View with no class check.
    target.ll = Utils.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.iv_whisper = Utils.findRequiredViewAsType(source, R.id.iv_whisper, "field 'iv_whisper'", RadioButton.class);
    target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", RadioButton.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // Fails on a second unbind because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.eTContent = null;
    target.tvTitle = null;
    target.rv_emoji = null;
    target.iv_face = null;
    target.ll = null;
    target.ll_content = null;
    target.iv_whisper = null;
    target.tv_all = null;
    target.tv_send = null;
    target.rb_back = null;
    target.iv_image = null;
    target.iv_clear = null;
  }
}
