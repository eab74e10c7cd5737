package com.valleno.core.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

/**
 * Binds the whiteboard fragment's web view, page controls and list. Every lookup is required and
 * throws on a missing id or wrong type.
 */
public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  @UiThread
  public WhiteBoardFragment_ViewBinding(WhiteBoardFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The field name differs from the id, so renaming wbWebView in the layout must be matched
    // here.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wbWebView, "field 'webView'", WebView.class);
    target.iv_host = Utils.findRequiredViewAsType(source, R.id.iv_host, "field 'iv_host'", ImageView.class);
    target.iv_file = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'iv_file'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.iv_middle = Utils.findRequiredViewAsType(source, R.id.iv_middle, "field 'iv_middle'", ImageView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    // The vote layout uses the same id. Ids resolve only within source, so each layout may reuse
    // it.
    target.ll_image_back = Utils.findRequiredViewAsType(source, R.id.ll_image_back, "field 'll_image_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // Throws on a second call instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.webView = null;
    target.iv_host = null;
    target.iv_file = null;
    target.tv_right = null;
    target.tv_num = null;
    target.tv_left = null;
    target.rv = null;
    target.iv_middle = null;
    target.ll_content = null;
    target.ll_image_back = null;
  }
}
