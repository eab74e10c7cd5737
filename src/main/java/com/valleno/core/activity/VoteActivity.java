/*
 * Screen for creating an online poll. The user enters a title, picks single or multiple choice,
 * edits up to five options in a RecyclerView, sets a number in etNum and chooses participants.
 * Room and user arrive as JSON intent extras. Participants come from a type-1 EventUserList or
 * back from ParticipationActivity as a voteUsers JSON string. On confirm, yse validates the form,
 * turns the option texts into vote beans and posts a type-2 EventUserList carrying an editRoom
 * command. mList and mListStr share adapter positions and must stay aligned.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.adapter.VoteAdapter;
import com.valleno.core.bean.EditRoomSponsorBean;
import com.valleno.core.bean.RoomBean;
import com.valleno.core.bean.UserMessage;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.bsae.BaseActivity;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.view.TextViewUtils;
import com.valleno.core.view.dialog.VoteDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线投票
 */
public class VoteActivity extends BaseActivity implements VoteAdapter.OnTextViewListener,
        CompoundButton.OnCheckedChangeListener, OnItemChildClickListener, View.OnClickListener {

    @BindView(R2.id.cb_single_choice)
    CheckBox cbSingleChoice;
    @BindView(R2.id.cb_multiple_choice)
    CheckBox cbMultipleChoice;
    @BindView(R2.id.et_title)
    EditText etTitle;
    @BindView(R2.id.tv_add_options)
    TextView tvAddOptions;
    @BindView(R2.id.rv)
    RecyclerView rv;
    @BindView(R2.id.tv_add)
    TextView tvAdd;
    @BindView(R2.id.et_num)
    EditText etNum;
    @BindView(R2.id.tv_reduce)
    TextView tvReduce;
    @BindView(R2.id.minute)
    TextView minute;
    @BindView(R2.id.tv_lin)
    TextView tvLin;
    @BindView(R2.id.ll_add)
    LinearLayout llAdd;
    @BindView(R2.id.tv_no)
    TextView tvNo;
    @BindView(R2.id.tv_yse)
    TextView tvYse;

    /**
     * Last parsed value of etNum, reused by the plus and minus buttons.
     */
    private int num;
    /**
     * 是否单选
     */
    private boolean isBuy = true;
    private VoteDialog voteDialog;

    /**
     * Scratch list that yse fills for one submission and clears right after posting.
     */
    private List<EditRoomSponsorBean.OBean.VoteBean.VoteContentsBean> voteList = new ArrayList<>();


    private VoteAdapter adapter;
    /**
     * mList holds the option labels shown by the adapter, at most five. mListStr holds the typed
     * text for five slots indexed by the same positions. mUploading gathers the texts of the
     * visible options during yse.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mListStr = new ArrayList<>();
    private List<String> mUploading = new ArrayList<>();
    /**
     * Participants received through type-1 events; each carries a select flag that voteUsers()
     * reads.
     */
    private List<UsersBean> usersBeans=new ArrayList<>();
    /**
     * JSON object string of the chosen participants, built by voteUsers() or returned by
     * ParticipationActivity; initIssueObject parses it.
     */
    private String voteUsers;
    /**
     * Request code matched in onActivityResult for the participant picker.
     */
    private int req =1478;

    private String jsonUser;
    private String jsonRoom;

    private Gson gson;
    private UserMessage userMessage;
    private RoomBean roomBean;

    /**
     * Puts the two JSON strings into the intent as extras. NEW_TASK allows starting from a
     * non-activity context, and CLEAR_TOP with SINGLE_TOP brings back an existing instance instead
     * of stacking another one.
     */
    public static void start(Context context,String jsonUser,String jsonRoom) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra("jsonUser", jsonUser);
        intent.putExtra("jsonRoom", jsonRoom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_vote;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        gson=new Gson();
        jsonUser=getIntent().getStringExtra("jsonUser");
        jsonRoom=getIntent().getStringExtra("jsonRoom");
        // Gson returns null for a null extra, and the later getId calls would then throw, so both
        // extras must be supplied as start does.
        roomBean=gson.fromJson(jsonRoom,RoomBean.class);
        userMessage=gson.fromJson(jsonUser,UserMessage.class);
        initTitle(getString(R.string.online_voting));
        TextViewUtils.setSpan(getBaseContext(), tvLin, R.string.participate_in_the_voting_list, true,
                R.color.color_login, -1, -1, 14, null);
        // Posts a type-0 event with no list. Only type-1 events, handled in onEventMainThread,
        // fill usersBeans.
        EventBus.getDefault().post(new EventUserList(null,0,""));
        tvAddOptions.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvYse.setOnClickListener(this);
        tvLin.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Starts with two numbered option labels. mListStr below gets five empty slots no matter
        // how many options exist.
        mList.add(getString(R.string.options)+"1");
        mList.add(getString(R.string.options)+"2");

        adapter = new VoteAdapter(mList);

        rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnTextChanged(this);
        cbMultipleChoice.setOnCheckedChangeListener(this);
        cbSingleChoice.setOnCheckedChangeListener(this);

        initEt();
        for(int i=0;i<5;i++){
            mListStr.add("");
        }

    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Capping mList at five keeps every adapter position below mListStr's fixed size, so the
        // set in onTextChanged and the get in isStrList stay in range. Rows added here carry an
        // unnumbered label.
        if (id == R.id.tv_add_options) {
            // mListStr holds at most five option texts
            if (mList.size()<5) {
                mList.add(getString(R.string.options));
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_add) {
            // parseInt throws NumberFormatException on non-numeric text; the watcher from initEt
            // turns empty or zero-leading input into 1 first.
            num = Integer.parseInt(etNum.getText().toString());
            num += 1;
            etNum.setText(num + "");
        } else if (id == R.id.tv_reduce) {
            num = Integer.parseInt(etNum.getText().toString());
            // Floor of 1: 3 becomes 2, and 1 stays 1.
            if (num >= 2) {
                num -= 1;
            }
            etNum.setText(num + "");
        } else if (id == R.id.tv_no) {
            finish();
        } else if (id == R.id.tv_yse) {
            yse();
        } else if (id == R.id.tv_lin) {
            Gson gson = new Gson();
            // Sends the current participant list as JSON; the picker's reply lands in
            // onActivityResult under req.
            ParticipationActivity.start(getActivity(), gson.toJson(usersBeans),req);
        }
    }

    /**
     * Builds a JSON object with one entry per selected user, keyed "account_" plus the name and
     * holding the name as value. For example, selected u1 and u2 give
     * {"account_u1":"u1","account_u2":"u2"}. Users sharing a name collapse into one key, and with
     * none selected the result is {}.
     */
    private String voteUsers(){
        JSONObject jsonObject=new JSONObject();
        try {
              for(int i=0;i<usersBeans.size();i++){
                  if(usersBeans.get(i).isSelect()){
                      jsonObject.put("account_"+usersBeans.get(i).getName(),usersBeans.get(i).getName());
                  }
              }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    private void yse() {
        // The title is checked before the options, so an empty title reports only the title
        // message.
        if(isTitle()){

            if(isStrList()){
                // Copies only the first mList.size() slots, leaving the trailing empty slots of
                // mListStr out.
                for(int i=0;i<mList.size();i++){
                    mUploading.add(mListStr.get(i));
                }

                for (int i=0;i<mUploading.size();i++){
                    LogUtils.e(mUploading.size()+ "  记录    "+i +mUploading.get(i)
                            +"  "+isBuy +"  "+etNum.getText().toString()+"  "+etTitle.getText().toString());


                    // Each option gets a random id and colour, zero votes, and "0" for both the
                    // selected and multi flags.
                    EditRoomSponsorBean.OBean.VoteBean.VoteContentsBean content
                            =new EditRoomSponsorBean.OBean.VoteBean.VoteContentsBean();
                    content.setVoteOptionID(Utils.randName());
                    content.setVoteOption(mUploading.get(i));
                    content.setCount(0);
                    content.setIsSelect("0");
                    content.setColor(Utils.getRndColor());
                    content.setMulti("0");
                    voteList.add(content);
                }

                // The number in etNum is parsed again and passed to DateUtils.getAddTime. The
                // current time, that end time, pollType and voteUsers go into the payload.
                EventBus.getDefault().post(new EventUserList(null,2
                        ,initIssueObject(etTitle.getText().toString()
                                , ""+pollType(), etNum.getText().toString(), DateUtils.getTime()
                        ,DateUtils.getAddTime(Integer.parseInt(etNum.getText().toString()))
                        ,voteUsers,voteList)));


                // Clearing both lists lets a second confirm rebuild the options instead of
                // appending to the first set.
                mUploading.clear();
                voteList.clear();

            }else {
                showToast(getString(R.string.please_enter_content));
            }

        }else {
            showToast(getString(R.string.please_enter_voting_title));
        }
    }

    /**
     * Returns 0 for single choice and 1 for multiple; the value is sent as a string in the vote.
     */
    private int pollType(){
        if(isBuy){
            return 0;
        }
        return 1;
    }

    private boolean isTitle() {
        // The text is not trimmed, so a title made only of spaces passes.
        if (etTitle.getText().toString() != null
                && etTitle.getText().toString().length() > 0
                && !etTitle.getText().toString().equals("")) {
            return true;
        }
        return false;
    }

    private boolean isStrList() {
        // Checks only the visible options. For example, two options with texts "A" and "" fail at
        // index 1 and clear mUploading.
        for (int i = 0; i < mList.size(); i++) {
            if (mListStr.get(i).equals("")){
                mUploading.clear();
                return false;
            }
        }
        return true;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removing a row drops its label and its stored text, then appends an empty slot so
        // mListStr keeps five entries aligned with positions. For example, A, B, C, empty, empty
        // minus position 1 gives A, C, empty, empty, empty.
        if (view.getId() == R.id.iv_clear) {
            mList.remove(position);
            this.adapter.removeText(position);
            mListStr.remove(position);
            mListStr.add("");
            this.adapter.notifyDataSetChanged();
            showToast("删除 ");
        }
    }

    @Override
    public void onTextChanged(int position, String text) {
        LogUtils.e(position+"  "+text);
        // Stores the text by adapter position; positions stay below five because of the cap in
        // onClick.
        mListStr.set(position,""+text);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Drawable drawable1 = getDrawable(R.drawable.mhd_wb_arc_1);
        Drawable drawable0 = getDrawable(R.drawable.mhd_wb_arc_0);

        // Any toggle of either box switches the mode, whether it was checked or unchecked. The
        // filled arc drawable marks the active mode.
        if (buttonView.getId() == R.id.cb_multiple_choice) {//多选
            cbMultipleChoice.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            cbSingleChoice.setCompoundDrawablesWithIntrinsicBounds(drawable0, null, null, null);
            isBuy = false;

        } else if (R.id.cb_single_choice == buttonView.getId()) {//单选
            isBuy = true;
            cbMultipleChoice.setCompoundDrawablesWithIntrinsicBounds(drawable0, null, null, null);
            cbSingleChoice.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        }
    }

    private void initEt() {

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty or zero-leading input such as "05" is replaced by "1" with the cursor
                // after it. The setText call runs this watcher again, but "1" matches neither
                // test, so the loop ends.
                if (editable.toString().startsWith("0") || editable.toString().equals("")) {
                    etNum.setText("1");
                    etNum.setSelection(1);
                }
            }
        });

    }



    private void initVoteDialog(String msg){
        voteDialog = new VoteDialog(this).builder();
        voteDialog.setCancelable(false);
        voteDialog.initContent(msg);
        voteDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEditRoom bean) {
        // Shows the editRoom text carried by the event in a vote dialog.
        initVoteDialog(bean.editRoom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserList bean) {
        // Only type 1 with a list is handled; types 0 and 2, which this class posts, are ignored.
        // Each event appends to usersBeans, marks every held user selected and rebuilds voteUsers.
        if(bean.type==1 && bean.mList!=null ) {
            usersBeans.addAll(bean.mList);
            for(int i=0;i<usersBeans.size();i++){
                usersBeans.get(i).setSelect(true);
            }
            voteUsers=voteUsers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to req replaces voteUsers with the string the picker returned; a
        // cancel keeps the previous selection.
        if(requestCode==req && resultCode==RESULT_OK){
            voteUsers=data.getStringExtra("voteUsers");

            LogUtils.e("  回来   "+data.getStringExtra("voteUsers"));
        }
    }

    /**
     * 投票
     */
    private JSONObject initIssueObject(String voteTitle, String pollType,
                                       String voteTime, String currentDate,String voteDateTime
    ,String voteUsers, List<EditRoomSponsorBean.OBean.VoteBean.VoteContentsBean> voteContentsBeans) {
        // Builds {cmd: editRoom, roomID, userID, userName, o: {multi: 0, vote: {...}}}. The vote
        // carries the creator, title, times, pollType, one object per option in voteContents, and
        // the participants parsed from voteUsers. On JSONException the trace is printed and the
        // partly filled object is returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "editRoom");
            obj.put("roomID", roomBean.getId());
            obj.put("userID", userMessage.getId());
            obj.put("userName", userMessage.getName());

            JSONObject jsonObject = new JSONObject();
            JSONObject vote = new JSONObject();

            vote.put("voteUserID", userMessage.getId());
            vote.put("voteOriginator", userMessage.getName());
            vote.put("voteDateTime", voteDateTime);
            vote.put("voteTitle", voteTitle);
            vote.put("pollType", pollType);
            vote.put("voteTime",voteTime);
            vote.put("currentDate",currentDate);
            vote.put("multi", 0);

            JSONArray array = new JSONArray();
            for (int i = 0; i < voteContentsBeans.size(); i++) {
                JSONObject voteContentsObj = new JSONObject();
                voteContentsObj.put("color", voteContentsBeans.get(i).getColor());
                voteContentsObj.put("count", voteContentsBeans.get(i).getCount());
                voteContentsObj.put("isSelect", voteContentsBeans.get(i).getIsSelect());
                voteContentsObj.put("multi", voteContentsBeans.get(i).getMulti());
                voteContentsObj.put("voteOption", voteContentsBeans.get(i).getVoteOption());
                voteContentsObj.put("voteOptionID", voteContentsBeans.get(i).getVoteOptionID());
                array.put(voteContentsObj);
            }
            vote.put("voteContents", array);
            vote.put("voteUsers", new JSONObject(voteUsers));

            jsonObject.put("multi", 0);
            jsonObject.put("vote", vote);

            obj.put("o", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity window,
        // then drops the EventBus subscription.
        if (voteDialog != null) {
            voteDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
