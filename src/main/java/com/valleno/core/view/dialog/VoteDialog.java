/*
 * Shows a vote as a dialog in one of two modes: a choice list the user picks from and submits, or
 * a read-only result list. builder() inflates the layout and wires the buttons and the option
 * adapter. It must run before initContent, initResult, show or setCancelable, since they use the
 * views and the dialog it creates. initContent parses the vote JSON into mList, which the option
 * adapter displays and onItemClick updates. initResult parses the same kind of payload into data
 * for the result adapter. On submit, onClick reads the selections from mList and hands a request
 * object to the OnListCkListener.
 */
package com.valleno.core.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.R;
import com.valleno.core.adapter.VoteBuyAdapter;
import com.valleno.core.adapter.VoteBuyResultAdapter;
import com.valleno.core.bean.EditRoomBean;
import com.valleno.core.bean.VoteBuyBean;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RadioButton iv_clear;
    private TextView tv_title;
    private RadioButton tv_no;
    private RadioButton tv_yes;
    private RecyclerView rv;
    private RecyclerView rv_result;
    private LinearLayout rl_content, ll_content;
    /**
     * Options shown by voteBuyAdapter; each option's select flag is the user's choice and is read
     * back on submit.
     */
    private List<VoteBuyBean> mList = new ArrayList<>();
    private VoteBuyAdapter voteBuyAdapter;
    private VoteBuyResultAdapter voteBuyResultAdapter;
    private String voteDateTime, voteTitle;//投票截止时间及标题、
    /**
     * 0 means single choice; initText, onClick and onItemClick treat any other value as multiple
     * choice.
     */
    private int pollType;//单选还是多选
    private TextView tv_right_voting;
    private OnListCkListener onListCkListener;
    private Gson gson = new Gson();
    /**
     * Result options filled by initResult and totalled by sum().
     */
    private List<EditRoomBean.OBean.VoteBean.VoteContentsBean> data;
    /**
     * Sent back as voteID on submit; stays empty until initContent reads a voteID, and optString
     * also gives an empty string when the key is missing.
     */
    private String voteID = "";

    public VoteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("MissingInflatedId")
    public VoteDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_vote, null);
        iv_clear = (RadioButton) view.findViewById(R.id.iv_clear);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_no = (RadioButton) view.findViewById(R.id.tv_no);
        tv_yes = (RadioButton) view.findViewById(R.id.tv_yes);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv_result = (RecyclerView) view.findViewById(R.id.rv_result);
        tv_right_voting = (TextView) view.findViewById(R.id.tv_right_voting);
        rl_content = (LinearLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        iv_clear.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
        // initContent and onItemClick change mList and then call notifyDataSetChanged on this
        // adapter to refresh the rows.
        voteBuyAdapter = new VoteBuyAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(voteBuyAdapter);
        voteBuyAdapter.setOnItemClickListener(this);
        // The dialog is only created here, so show and dismiss do nothing before builder() and
        // setCancelable cannot work before it.
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }


    /**
     * 解析VoteBuyList数据
     */
    @SuppressLint("MissingInflatedId")
    public VoteDialog initContent(String str) {
        JSONObject jsonObject = null;
        try {
            // Expects the shape {"o":{"vote":{...}}}; text that is not valid JSON throws
            // JSONException, which is caught before any field or list is changed.
            jsonObject = new JSONObject(str).optJSONObject("o").optJSONObject("vote");
            if (jsonObject != null) {
                voteID = jsonObject.optString("voteID");
                voteDateTime = jsonObject.optString("voteDateTime");
                voteTitle = jsonObject.optString("voteTitle");
                // In this mode the type comes from the voteType key; a missing key gives 0, which
                // means single choice.
                pollType = jsonObject.optInt("voteType");
                JSONArray jsonArray = jsonObject.optJSONArray("voteOptions");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        VoteBuyBean voteBuyBean = new VoteBuyBean();
                        voteBuyBean.setName(jsonObject1.optString("voteOption"));
                        voteBuyBean.setVoteOptionID(jsonObject1.optString("voteOptionID"));
                        // Options are appended, so calling initContent again keeps the earlier
                        // ones in the list.
                        mList.add(voteBuyBean);
                    }
                }
            }
            LogUtils.i(pollType + "  ");
            initText(voteTitle, pollType, voteDateTime);
            voteBuyAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets the header and footer: pollType 0 with title "Lunch" gives "[" + single_choice string +
     * "] Lunch", and any other value uses the multiple_choice string instead. The footer is the
     * end_time string followed by voteDateTime as received.
     */
    private VoteDialog initText(String voteTitle, int pollType, String voteDateTime) {
        tv_title.setText(context.getString(R.string.title) + "：" + voteTitle);
        if (pollType == 0) {
            tv_title.setText("[" + context.getString(R.string.single_choice) + "] " + voteTitle);
        } else {
            tv_title.setText("[" + context.getString(R.string.multiple_choice) + "] " + voteTitle);
        }
        tv_right_voting.setText(context.getString(R.string.end_time) + voteDateTime);
        return this;
    }

    /**
     * 解析VoteResultList数据
     */
    @SuppressLint("MissingInflatedId")
    public VoteDialog initResult(String str) {
        // Result mode: hide the option area and the choice list, then show the result list and the
        // end-time text.
        rl_content.setVisibility(View.GONE);
        rv.setVisibility(View.GONE);
        rv_result.setVisibility(View.VISIBLE);
        tv_right_voting.setVisibility(View.VISIBLE);
        data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str).optJSONObject("o").optJSONObject("vote");
            if (jsonObject != null) {
                voteDateTime = jsonObject.optString("voteDateTime");
                voteTitle = jsonObject.optString("voteTitle");
                pollType = jsonObject.optInt("pollType");
                String count = jsonObject.optString("count");
                JSONArray jsonArray = jsonObject.optJSONArray("voteOptions");

                Type listType = new TypeToken<List<EditRoomBean.OBean.VoteBean.VoteContentsBean>>() {
                }.getType();
                // Gson maps each element of voteOptions onto VoteContentsBean, so voteOptions must
                // be present in the payload.
                data = gson.fromJson(jsonArray.toString(), listType);
                // count must hold an integer string; when it is missing, optString gives "" and
                // parseInt throws a NumberFormatException, which the JSONException catch does not
                // handle.
                voteBuyResultAdapter = new VoteBuyResultAdapter(Integer.parseInt(count), data);
                LogUtils.i("DisplayUtils.getWidgetWidth(rv_result)   " + DisplayUtils.getWidgetWidth(ll_content) + "  " + DisplayUtils.getViewWidth(ll_content));
                rv_result.setLayoutManager(new LinearLayoutManager(context));
                rv_result.setAdapter(voteBuyResultAdapter);
                initText(voteTitle, pollType, voteDateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private void initRealTime() {

    }

    /**
     * Adds up the count of every parsed result option and returns 0 for an empty list; data must
     * already be set by initResult.
     */
    private int sum() {
        int sum = 0;
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                sum += data.get(i).getCount();
            }
        }
        return sum;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear || v.getId() == R.id.tv_no) {
            //清除
            dismiss();
        } else if (v.getId() == R.id.tv_yes) {
            // 提交
            if (onListCkListener != null) {
                // Both stay empty when nothing is selected, and in that case no callback is made.
                String voteOptionID = "";
                String names = "";
                // Example for single choice: with options A (id 1) and B (id 2) and B selected,
                // getType() is 1, voteOptionID is "2" and names is "B".
                if (pollType == 0) {
                    if (getType() != -1) {
                        voteOptionID = mList.get(getType()).getVoteOptionID();
                        names = mList.get(getType()).getName();
                    }
                } else {
                    if (getTypeStr() != null && !getTypeStr().equals("")) {
                        // Strips the trailing comma: with ids 1 and 3 selected, "1,3," becomes
                        // "1,3", and the names become "A,C" the same way.
                        voteOptionID = getTypeStr().substring(0, getTypeStr().length() - 1);
                        names = getOptions().substring(0, getOptions().length() - 1);
                    }
                }
                if (voteOptionID != null && !voteOptionID.equals("")) {

                    // Builds {"act":"okVote","voteID":…,"voteOption":…} and passes it to the
                    // listener with the display names; this method does not dismiss the dialog.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("act", "okVote");
                        jsonObject.put("voteID", voteID);
                        jsonObject.put("voteOption", voteOptionID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onListCkListener.confirm(jsonObject, names);
                }
            }
        }
    }

    /**
     * Returns the index of the first selected option, or -1 when none is selected; in
     * single-choice mode onItemClick keeps at most one option selected.
     */
    private int getType() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the ids of all selected options in list order, each followed by a comma; returns an
     * empty string when none is selected.
     */
    private String getTypeStr() {
        String voteOptionID = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                voteOptionID += mList.get(i).getVoteOptionID() + ",";
            }
        }
        return voteOptionID;
    }

    /**
     * Uses the same walk as getTypeStr but collects names, so both strings list the same options
     * in the same order.
     */
    private String getOptions() {
        String name = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                name += mList.get(i).getName() + ",";
            }
        }
        return name;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Single choice: clear every flag, then select the tapped row, so tapping the same row
        // again keeps it selected.
        if (pollType == 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(false);
            }
            mList.get(position).setSelect(true);
            voteBuyAdapter.notifyDataSetChanged();
        } else {
            // Multiple choice: a tap toggles only that row.
            if (mList.get(position).isSelect()) {
                mList.get(position).setSelect(false);
            } else {
                mList.get(position).setSelect(true);
            }
            voteBuyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes appear in the dialog's
     * selections.
     */
    public List<VoteBuyBean> getPositionList() {
        return mList;
    }

    public void setOnListCkListener(OnListCkListener onListCkListener) {
        this.onListCkListener = onListCkListener;
    }

    public interface OnListCkListener {
        /**
         * Called on submit with the request object and the comma-joined names of the chosen
         * options.
         */
        void confirm(JSONObject jsonObject, String names);

        void clear();
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Does nothing if builder() has not run yet.
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 设置是否可以点击外部退出
     *
     * @param cancel 默认可以
     */
    public VoteDialog setCancelable(boolean cancel) {
        // Needs builder() to have run first, because dialog is null until then.
        dialog.setCancelable(cancel);
        return this;
    }
}
