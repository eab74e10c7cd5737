/*
 * Fragment that lets the user set up an in-room poll, then shows its live results and ends it. In
 * setup, an adapter edits option rows, and the title, single/multiple choice and duration in
 * minutes are collected and checked before a createVote JSON is posted on the EventBus. If the
 * room allows it, the poll is also saved through a proxy request. When the poll starts,
 * initStartVote (which may be called off the UI thread) hides the setup scroll view, shows the
 * results view and starts a seconds countdown. Its end, or the end button, sends an endVote
 * command and restores the setup view.
 */
package com.valleno.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.VoteAdapter;
import com.valleno.core.adapter.VoteBuyResultAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.EditRoomBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnItemChildClickListener,
        VoteAdapter.OnTextViewListener, View.OnClickListener {
    /**
     * Poll mode flag: true means single choice and false means multiple; pollType turns it into 0
     * or 1 for the payloads.
     */
    private boolean isBuy = true;
    EditText etTitle;
    EditText etNum;
    TextView minute;
    CheckBox cbMultipleChoice;
    CheckBox cbSingleChoice;
    RecyclerView rv;
    private VoteAdapter adapter;
    /**
     * Labels of the option rows shown by the adapter; it holds at most five entries, and it stays
     * index-aligned with mListStr.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Text typed into each option row, at the same index as mList; onTextChanged writes it and
     * onItemChildClick removes from both lists together.
     */
    private List<String> mListStr = new ArrayList<>();
    /**
     * Staging copy of the option texts used while yes() builds a poll; it is cleared after each
     * submit and when validation fails.
     */
    private List<String> mUploading = new ArrayList<>();
    /**
     * Option beans built by yes() for the createVote payload, cleared after the event is posted.
     */
    private List<EditRoomBean.OBean.VoteBean.VoteContentsBean> voteList = new ArrayList<>();
    RadioButton tvAddOptions;
    RadioButton tvAdd;
    RadioButton tvReduce;
    private int num;
    RadioButton rb_back;
    TextView tvTitle;
    /**
     * Result options parsed from the server's vote JSON and handed to the results adapter.
     */
    private List<EditRoomBean.OBean.VoteBean.VoteContentsBean> data;
    LinearLayout llAdd;
    Button tvYes;
    Button tvNo;
    TextView tv_title_name;
    ScrollView scrollStart;
    TextView tvVotingType;
    RecyclerView rvResult;
    TextView tvTotalVotes;
    TextView tvNumberOfVoters;
    TextView tvEndTime;
    TextView tvCountdownTime;
    ScrollView scrollEnd;
    Button tvEndVoting;
    /**
     * Countdown of the running poll; it is kept so that ending the poll or destroying the fragment
     * can cancel it.
     */
    private CountDownTimer timer;
    /**
     * Remaining whole seconds, refreshed each tick and set to 0 on finish.
     */
    private long countDownCall;
    /**
     * Lets onFinish end the poll; it is cleared only while a manual end is running and reset by
     * initEndVote.
     */
    private boolean isEnd = true;
    EasySwitchButton switchAnnounceResults;
    /**
     * "1" or "0" sent as votingResults on endVote; it follows the announce-results switch, which
     * starts on, so it starts at "1".
     */
    private String votingResults = "1";
    private VoteBuyResultAdapter voteBuyResultAdapter;


    private void initView(View inflate) {
        rb_back = inflate.findViewById(R.id.rb_back);
        tvTitle = inflate.findViewById(R.id.tv_title);
        etTitle = inflate.findViewById(R.id.et_title);
        rv = inflate.findViewById(R.id.rv);
        tvAddOptions = inflate.findViewById(R.id.tv_add_options);
        cbSingleChoice = inflate.findViewById(R.id.cb_single_choice);
        cbMultipleChoice = inflate.findViewById(R.id.cb_multiple_choice);
        minute = inflate.findViewById(R.id.minute);
        etNum = inflate.findViewById(R.id.et_num);
        tvAdd = inflate.findViewById(R.id.tv_add);
        tvReduce = inflate.findViewById(R.id.tv_reduce);
        llAdd = inflate.findViewById(R.id.ll_add);
        tvYes = inflate.findViewById(R.id.tv_yes);
        tvNo = inflate.findViewById(R.id.tv_no);
        tv_title_name = inflate.findViewById(R.id.tv_title_name);
        scrollStart = inflate.findViewById(R.id.scroll_start);
        tvVotingType = inflate.findViewById(R.id.tv_voting_type);
        rvResult = inflate.findViewById(R.id.rv_result);
        tvTotalVotes = inflate.findViewById(R.id.tv_total_votes);
        tvNumberOfVoters = inflate.findViewById(R.id.tv_number_of_voters);
        tvEndTime = inflate.findViewById(R.id.tv_end_time);
        tvCountdownTime = inflate.findViewById(R.id.tv_countdown_time);
        switchAnnounceResults = inflate.findViewById(R.id.switch_announce_results);
        tvEndVoting = inflate.findViewById(R.id.tv_end_voting);
        scrollEnd = inflate.findViewById(R.id.scroll_end);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_vote;
    }


    @Override
    protected void init(View inflate) {
        initView(inflate);
        // A fresh result list per view creation, replaced later by the parsed server options.
        data = new ArrayList<>();
        rb_back.setOnClickListener(this);
        tvAddOptions.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvEndVoting.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        initEt();
        tvTitle.setText(getString(R.string.online_voting));
        // The two default rows are added only when the list is empty, so keeping the fragment
        // instance does not duplicate them.
        if (mList.size() == 0) {
            mList.add(getString(R.string.options) + "1");
            mList.add(getString(R.string.options) + "2");
        }
        adapter = new VoteAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnTextChanged(this);

        // Both boxes share one handler, which decides the mode by view id.
        cbMultipleChoice.setOnCheckedChangeListener(this);
        cbSingleChoice.setOnCheckedChangeListener(this);
        // Two empty texts so that mListStr matches the two default rows; isStrList reads mListStr
        // by mList index.
        for (int i = 0; i < 2; i++) {
            mListStr.add("");
        }

        // The switch's starting state matches the default votingResults of "1".
        switchAnnounceResults.setStatus(true);
        switchAnnounceResults.setOnCheckChangedListener((compoundButton, b) -> {
            if (b) {
                votingResults = "1";
            } else {
                votingResults = "0";
            }

        });
    }

    /**
     * Switches the highlight drawable between the two choice boxes and sets isBuy. The new checked
     * state b is not read, so any change on the multiple-choice box selects multiple and any
     * change on the single-choice box selects single.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Drawable drawableR = getActivity().getDrawable(R.drawable.mhd_wb_arc_1);
        Drawable drawableC = getActivity().getDrawable(R.drawable.mhd_wb_arc_0);
        if (compoundButton.getId() == R.id.cb_multiple_choice) {
            cbMultipleChoice.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null);
            cbSingleChoice.setCompoundDrawablesWithIntrinsicBounds(drawableC, null, null, null);
            isBuy = false;
        } else if (R.id.cb_single_choice == compoundButton.getId()) {
            isBuy = true;
            cbMultipleChoice.setCompoundDrawablesWithIntrinsicBounds(drawableC, null, null, null);
            cbSingleChoice.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null);
        }
    }

    /**
     * Keeps the duration field between 1 and 999 by rewriting it after each edit; the rewrite
     * calls this watcher again, which then leaves the value alone.
     */
    private void initEt() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a leading zero becomes "1", e.g. "05" becomes "1", so later
                // Integer.parseInt calls on this field get a positive value.
                if (s.toString().startsWith("0") || s.toString().equals("")) {
                    etNum.setText("1");
                    etNum.setSelection(1);
                } else {
                    // Values above 999 are capped, e.g. "1200" becomes "999".
                    if (Integer.parseInt(s.toString()) > 999) {
                        etNum.setText("999");
                        etNum.setSelection(1);
                    }
                }
            }
        });
    }


    /**
     * Called with a server vote message shaped like initIssueObject's output
     * ({"o":{"act","vote"}}); the UI work is posted to the UI thread and skipped if the fragment
     * has no activity.
     */
    public void initStartVote(JSONObject jsonObject) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setup view off, results view on.
                    scrollStart.setVisibility(View.GONE);
                    scrollEnd.setVisibility(View.VISIBLE);
                    JSONObject o = jsonObject.optJSONObject("o");
                    String act = o.optString("act");
                    JSONObject vote = o.optJSONObject("vote");
                    if (vote != null) {
                        // Only a createVote message starts a countdown; other acts only refresh
                        // the shown figures.
                        if (act.equals("createVote")) {
                            // voteTime is in minutes, so initTime gets seconds, e.g. "3" becomes
                            // 180.
                            long time = Long.parseLong(vote.optString("voteTime"));
                            initTime(time * 60);
                        }
                        tv_title_name.setText(vote.optString("voteTitle"));
                        if (vote.optInt("voteType", 0) == 0) {
                            tvVotingType.setText(getString(R.string.single_choice));
                        } else {
                            tvVotingType.setText(getString(R.string.multiple_choice));
                        }
                        String count = vote.optString("count");//投票总数
                        tvTotalVotes.setText("" + count);
                        tvNumberOfVoters.setText(vote.optString("voteCount"));
                        tvEndTime.setText(vote.optString("voteDateTime"));
                        // The options array is mapped to beans with Gson, using the same bean type
                        // the setup side builds.
                        JSONArray jsonArray = vote.optJSONArray("voteOptions");
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonArray.toString(), new TypeToken<List<EditRoomBean.OBean.VoteBean.VoteContentsBean>>() {
                        }.getType());
                        // The adapter gets the total vote count as an int along with the options.
                        voteBuyResultAdapter = new VoteBuyResultAdapter(Integer.parseInt(count), data);
                        rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
                        rvResult.setAdapter(voteBuyResultAdapter);
                    }

                }
            });
        }

    }

    /**
     * time is in seconds: it ticks once a second and calls initEndVote on finish unless a manual
     * end is in progress.
     */
    public void initTime(long time) {
        LogUtils.i("  initTime   " + time);
        // The total is in milliseconds, e.g. 180 seconds gives 180000 ms with 1000 ms ticks.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Remaining ms truncated to whole seconds, e.g. 179400 becomes 179.
                countDownCall = l / 1000;
                if (tvCountdownTime != null) {
                    tvCountdownTime.setText("" + countDownCall);
                }

            }

            @Override
            public void onFinish() {
                countDownCall = 0;
                // A manual end clears isEnd before cancelling, so this path cannot send a second
                // endVote.
                if (isEnd) {
                    initEndVote();
                }
            }
        };
        timer.start();
    }

    /**
     * Cancelling stops tick and finish callbacks from running after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Routes every button in both views by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rb_back) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 2, "");
        } else if (view.getId() == R.id.tv_add_options) {
            // Adding options stops at five rows, and each new row gets an empty text so the lists
            // stay aligned.
            if (mList.size() < 5) {
                mList.add(getString(R.string.options));
                mListStr.add("");
                adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.tv_add) {
            // The field's value is read fresh each time; the watcher keeps it a number from 1 to
            // 999, so 999 stays 999 here.
            num = Integer.parseInt(etNum.getText().toString());
            if (num < 999) {
                num++;
            }
            etNum.setText("" + num);
        } else if (view.getId() == R.id.tv_reduce) {
            num = Integer.parseInt(etNum.getText().toString());
            // The value never goes below 1: pressing reduce at 1 leaves 1.
            if (num >= 2) {
                num--;
            }
            etNum.setText("" + num);
        } else if (view.getId() == R.id.tv_yes) {
            yes();
        } else if (view.getId() == R.id.tv_no) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 1, "");
        } else if (view.getId() == R.id.tv_end_voting) {
            // isEnd is cleared before cancelling so a finishing countdown does not end the poll as
            // well.
            isEnd = false;
            if (timer != null) {
                timer.cancel();
            }
            initEndVote();
        }
    }

    /**
     * Sends endVote with the announce choice, then restores the setup view and hands control back
     * to the parent fragment.
     */
    private void initEndVote() {
        JSONObject json = new JSONObject();
        try {
            json.put("act", "endVote");
            json.put("votingResults", votingResults);
            ((HomeActivity) getActivity()).sendCmd("vote", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        scrollStart.setVisibility(View.VISIBLE);
        scrollEnd.setVisibility(View.GONE);
        ((VideoFragment) getParentFragment()).switchFragment(false, 1, "");
        // Re-arms onFinish for the next poll.
        isEnd = true;
    }

    /**
     * Checks the title and every option, builds option beans with IDs of the form
     * roomID_random_index, and posts the createVote JSON as an EventUserList of type 2. It then
     * may save the poll to the server and clears the staging lists.
     */
    private void yes() {
        String roomID = ((HomeActivity) getActivity()).jsonRoom.optString("id");
        LogUtils.i("==============  " + roomID + "  " + SP.getRoomId());

        if (isTitle()) {
            if (isStrList()) {
                // Only the first mList.size() texts are staged, so the texts and rows pair by
                // index.
                for (int i = 0; i < mList.size(); i++) {
                    mUploading.add(mListStr.get(i));
                }
                String voteOptions = "";
                for (int i = 0; i < mUploading.size(); i++) {
                    LogUtils.i(mUploading.size() + "  记录    " + i + mUploading.get(i) + "  " + isBuy + "  " + etNum.getText().toString() + "  " + etTitle.getText().toString());
                    EditRoomBean.OBean.VoteBean.VoteContentsBean voteContentsBean = new EditRoomBean.OBean.VoteBean.VoteContentsBean();
                    voteContentsBean.setVoteOptionID(roomID + "_" + Utils.randName() + "_" + i);
                    voteContentsBean.setVoteOptionNO((i + 1) + "");
                    voteContentsBean.setVoteOption(mUploading.get(i));
                    voteContentsBean.setCount(0);
                    voteContentsBean.setColor(Utils.getRndColor());
                    voteList.add(voteContentsBean);
                    // Options are joined as id@,@number@,@text, separated by @|@. Two options "A"
                    // and "B" give "r_x_0@,@1@,@A@|@r_y_1@,@2@,@B" for room r.
                    voteOptions += voteContentsBean.getVoteOptionID() + "@,@" + voteContentsBean.getVoteOptionNO() + "@,@" + voteContentsBean.getVoteOption();
                    if (i < mUploading.size() - 1) {
                        voteOptions += "@|@";
                    }
                }
                // The duration text is passed both as voteTime and, parsed as minutes, to
                // DateUtils.getAddTime for the end time.
                EventBus.getDefault().post(new EventUserList(null, 2,
                        initIssueObject(etTitle.getText().toString(), pollType() + "", etNum.getText().toString(), DateUtils.getAddTime(Integer.parseInt(etNum.getText().toString())), voteList)));
                saveVoteFlag(voteOptions);
                // Clearing after each submit keeps the next poll from carrying options over.
                mUploading.clear();
                voteList.clear();
                adapter.notifyDataSetChanged();
            } else {
                showToast(getString(R.string.please_enter_content));
            }
        } else {
            showToast(getString(R.string.please_enter_voting_title));
        }
    }

    /**
     * Sends a saveVoteInfo request only when the room JSON's saveVoteFlag is "1"; success is
     * ignored and errors are shown as a toast.
     */
    private void saveVoteFlag(String voteOptions) {
        LogUtils.i("==============  " + voteOptions + "  " + ((HomeActivity) getActivity()).jsonRoom.optString("saveVoteFlag"));
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("saveVoteFlag"))) {
            ProxyUtil proxyUtil = new ProxyUtil();
            Map<String, String> map = proxyUtil.getMap(getActivity());
            map.put("action", "saveVoteInfo");
            map.put("roomID", SP.getRoomId());
            map.put("userID", SP.getUserId());
            map.put("account", SP.getAccount());
            map.put("password", SP.getPassword());
            map.put("voteMode", pollType() + "");
            try {
                // Title and joined options are URL-encoded as UTF-8 before going into the request
                // map.
                map.put("voteTitle", URLEncoder.encode(etTitle.getText().toString(), "utf-8"));
                map.put("voteOptions", URLEncoder.encode(voteOptions, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            proxyUtil.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object o) {

                }

                @Override
                public void onError(String msg) {
                    showToast(msg);
                }
            });
        }
    }


    /**
     * Maps isBuy to the poll's voteType/voteMode code: 0 for single, 1 for multiple.
     */
    private int pollType() {
        if (isBuy) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * True only when the title field has at least one character.
     */
    private boolean isTitle() {
        if (etTitle.getText().toString() != null) {
            if (etTitle.getText().toString().length() > 0) {
                if (!etTitle.getText().toString().equals("")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Fails on the first empty option text and clears the staging list so a partial copy is not
     * left behind.
     */
    private boolean isStrList() {
        for (int i = 0; i < mList.size(); i++) {
            if (mListStr.get(i).equals("")) {
                mUploading.clear();
                return false;
            }
        }
        return true;
    }


    /**
     * Builds {"cmd":"vote", roomID, userID, userName, "o":{"act":"createVote","vote":{...}}}, the
     * shape initStartVote reads back. Each option entry carries color, count, text and ID but not
     * its number.
     */
    private JSONObject initIssueObject(String title, String voteType, String voteTime, String dateTime, List<EditRoomBean.OBean.VoteBean.VoteContentsBean> list) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "vote");
            jsonObject.put("roomID", SP.getRoomId());
            jsonObject.put("userID", SP.getUserId());
            jsonObject.put("userName", SP.getNikeName());
            JSONObject jsonO = new JSONObject();
            JSONObject vote = new JSONObject();
            vote.put("voteID", Utils.randName());//投票ID
            vote.put("voteUserID", SP.getUserId());//投票创建者ID
            vote.put("voteAccount", SP.getAccount());//投票创建者account
            vote.put("voteTitle", title);//投票标题
            vote.put("voteType", voteType);//0单选1多选
            vote.put("voteCount", 0);//投票人数
            vote.put("count", 0);//投票总数
            vote.put("voteDateTime", dateTime);//投票结束时间
            vote.put("voteTime", voteTime);//投票时长
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject jso = new JSONObject();
                jso.put("color", list.get(i).getColor());
                jso.put("count", list.get(i).getCount());
                jso.put("voteOption", list.get(i).getVoteOption());//问题答案
                jso.put("voteOptionID", list.get(i).getVoteOptionID());//选项ID
                jsonArray.put(jso);
            }
            vote.put("voteOptions", jsonArray);
            jsonO.put("vote", vote);
            // This act value makes initStartVote start the countdown.
            jsonO.put("act", "createVote");
            jsonObject.put("o", jsonO);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The clear icon removes a row from both lists at the same position, which keeps the texts
     * aligned with the labels.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        LogUtils.i("================= pos" + pos);
        if (view.getId() == R.id.iv_clear) {
            mList.remove(pos);
            mListStr.remove(pos);
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter callback with the row position and its new text; the position must be inside
     * mListStr.
     */
    @Override
    public void onTextChanged(int pos, String str) {
        LogUtils.i(pos + "  " + str + "=== AA " + mListStr.size() + " BB " + mList.size());
        mListStr.set(pos, "" + str);
    }
}
