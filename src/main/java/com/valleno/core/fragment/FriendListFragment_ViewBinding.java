/*
 * Binds eight views of FriendListFragment's layout into the fragment's fields by resource id, and
 * clears them on unbind. The constructor must run on the inflated root before any bound field is
 * read. Unbind may run only once, because the nulled target marks the bindings as cleared.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;

public class FriendListFragment_ViewBinding implements Unbinder {
  private FriendListFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has another class, and the
   * quoted field name goes into that error.
   */
  @UiThread
  public FriendListFragment_ViewBinding(FriendListFragment target, View source) {
    this.target = target;

    target.tvUserNum = Utils.findRequiredViewAsType(source, R.id.tv_user_num, "field 'tvUserNum'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // The id is iv_search_no while the field is ivSearch, and this line is the only place that
    // links the two.
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_no, "field 'ivSearch'", ImageView.class);
    target.rvUser = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rvUser'", RecyclerView.class);
    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.et_content_no = Utils.findRequiredViewAsType(source, R.id.et_content_no, "field 'et_content_no'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any second unbind hit the check above.
    this.target = null;

    target.tvUserNum = null;
    target.etContent = null;
    target.ivSearch = null;
    target.rvUser = null;
    target.rb_back = null;
    target.rl_content = null;
    target.iv_clear = null;
    target.et_content_no = null;
  }
}
