/*
 * Binds the whiteboard fragment's views into its fields and nulls them again on unbind(). Each
 * lookup searches the given source view by ID and casts to the stated class. A missing ID or wrong
 * type throws IllegalStateException during construction.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  @UiThread
  public WhiteBoardFragment_ViewBinding(WhiteBoardFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The field name and the ID differ here: webView is read from R.id.wbWebView. The quoted
    // string names the field, so an error points at webView rather than at the ID.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wbWebView, "field 'webView'", WebView.class);
    // iv_host and iv_file are bound as ImageButton, and tv_right and tv_left as RadioButton. The
    // class argument decides the cast, whatever the prefix suggests.
    target.iv_host = Utils.findRequiredViewAsType(source, R.id.iv_host, "field 'iv_host'", ImageButton.class);
    target.iv_file = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'iv_file'", ImageButton.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", RadioButton.class);
    target.rb_middle = Utils.findRequiredViewAsType(source, R.id.rb_middle, "field 'rb_middle'", RadioButton.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", RadioButton.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // A null target means unbind() already ran, so this throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.webView = null;
    target.iv_host = null;
    target.iv_file = null;
    target.tv_right = null;
    target.rb_middle = null;
    target.tv_left = null;
    target.rv = null;
    target.ll_content = null;
    target.rb_back = null;
  }
}
