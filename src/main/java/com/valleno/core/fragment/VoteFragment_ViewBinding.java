/*
 * Binds the vote fragment's views from an inflated layout into its fields, and unbind() nulls them
 * again. The constructor looks up each required view by ID under source and casts it to the stated
 * class. A missing or mistyped view therefore fails when the binder is built, not later when the
 * field is used. unbind() clears the same fields and can succeed only once per binder.
 */
package com.valleno.core.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valleno.core.R;
import com.valleno.core.view.EasySwitchButton;

public class VoteFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are written. It is set once here and nulled by unbind(),
   * which uses null to detect a repeated unbind.
   */
  private VoteFragment target;

  @UiThread
  public VoteFragment_ViewBinding(VoteFragment target, View source) {
    this.target = target;

    target.rb_back = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rb_back'", RadioButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The class argument, not the field name, decides the cast. tvAddOptions, tvAdd and tvReduce
    // are bound as RadioButton, and tvYes and tvNo below as Button, so the fragment's field types
    // must accept these classes.
    target.tvAddOptions = Utils.findRequiredViewAsType(source, R.id.tv_add_options, "field 'tvAddOptions'", RadioButton.class);
    target.cbSingleChoice = Utils.findRequiredViewAsType(source, R.id.cb_single_choice, "field 'cbSingleChoice'", CheckBox.class);
    target.cbMultipleChoice = Utils.findRequiredViewAsType(source, R.id.cb_multiple_choice, "field 'cbMultipleChoice'", CheckBox.class);
    target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", RadioButton.class);
    target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", RadioButton.class);
    target.llAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", Button.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", Button.class);
    target.scrollStart = Utils.findRequiredViewAsType(source, R.id.scroll_start, "field 'scrollStart'", ScrollView.class);
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.tvVotingType = Utils.findRequiredViewAsType(source, R.id.tv_voting_type, "field 'tvVotingType'", TextView.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
    target.tvTotalVotes = Utils.findRequiredViewAsType(source, R.id.tv_total_votes, "field 'tvTotalVotes'", TextView.class);
    target.tvNumberOfVoters = Utils.findRequiredViewAsType(source, R.id.tv_number_of_voters, "field 'tvNumberOfVoters'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvCountdownTime = Utils.findRequiredViewAsType(source, R.id.tv_countdown_time, "field 'tvCountdownTime'", TextView.class);
    // EasySwitchButton is the app's own view class; the lookup only checks the instance type and
    // configures nothing.
    target.switchAnnounceResults = Utils.findRequiredViewAsType(source, R.id.switch_announce_results, "field 'switchAnnounceResults'", EasySwitchButton.class);
    target.tvEndVoting = Utils.findRequiredViewAsType(source, R.id.tv_end_voting, "field 'tvEndVoting'", Button.class);
    target.scrollEnd = Utils.findRequiredViewAsType(source, R.id.scroll_end, "field 'scrollEnd'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteFragment target = this.target;
    // Reading into a local and nulling this.target before clearing makes a second unbind() throw
    // here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field bound in the constructor drops the fragment's references to the old view
    // tree. Later access through these fields then sees null rather than a detached view.
    target.rb_back = null;
    target.tvTitle = null;
    target.etTitle = null;
    target.rv = null;
    target.tvAddOptions = null;
    target.cbSingleChoice = null;
    target.cbMultipleChoice = null;
    target.minute = null;
    target.etNum = null;
    target.tvAdd = null;
    target.tvReduce = null;
    target.llAdd = null;
    target.tvYes = null;
    target.tvNo = null;
    target.scrollStart = null;
    target.tv_title_name = null;
    target.tvVotingType = null;
    target.rvResult = null;
    target.tvTotalVotes = null;
    target.tvNumberOfVoters = null;
    target.tvEndTime = null;
    target.tvCountdownTime = null;
    target.switchAnnounceResults = null;
    target.tvEndVoting = null;
    target.scrollEnd = null;
  }
}
