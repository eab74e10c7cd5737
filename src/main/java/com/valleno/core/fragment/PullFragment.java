/*
 * Manages a list of pull-stream rows, each holding a source address, a name, an audio flag, a
 * server stream id and a selected state, and starts or stops ingesting each row's source into the
 * room on the server. The row count comes from the room's pullStreams setting, and rows are
 * restored from the "pullData" preferences with their ids and selection cleared. The adapter
 * reports text edits through onTextChanged and button taps through onItemChildClick. start posts
 * to the room's streaming-ins endpoint on a worker thread and startNotify then marks the row on
 * the UI thread, while initEnd deletes a stream and end clears its row. A delete is sent for every
 * row when the fragment is destroyed.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.PullAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.VideoLayoutBean;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PullFragment extends BaseFragment implements OnItemChildClickListener, PullAdapter.OnTextViewListener, View.OnClickListener {

    /**
     * Room's pullStreams value with its commas removed; only its length is used, as the row count.
     */
    private String pullStreams = "";
    /**
     * Number of rows to show; stays 4 when pullStreams is empty or blank.
     */
    private int sizeLength = 4;

    EditText etContent;
    TextView tv_address;

    LinearLayout ll_content;
    TextView tvTitle;
    RadioButton rb_back;
    RecyclerView rv;
    PullAdapter pullFlowAdapter;
    /**
     * Rows backing the adapter, which is built on this same list, so changes made here show after
     * a notify call; every handler indexes it by adapter position.
     */
    List<VideoLayoutBean> data = new ArrayList<>();
    /**
     * Rows read back from preferences; when saved rows exist this list itself becomes data.
     */
    List<VideoLayoutBean> dataNo = new ArrayList<>();
    /**
     * Store named "pullData"; key "data" holds the whole row list as JSON, rewritten on each
     * start.
     */
    SPHelper spHelper;
    Gson gson;

    private void initView() {
        rb_back = (RadioButton) findViewById(R.id.rb_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_pull;
    }

    @Override
    protected void init(View view) {
        initView();
        spHelper = new SPHelper(getContext(), "pullData");
        gson = new Gson();
        rv.setVisibility(View.VISIBLE);
        tvTitle.setText(getText(R.string.pull_stream));
        tv_address.setText(getText(R.string.pull_stream_address));

        // The activity must be a HomeActivity; optString gives "" for a missing key.
        pullStreams = ((HomeActivity) getActivity()).jsonRoom.optString("pullStreams");
        if (pullStreams != null && !pullStreams.equals("")) {
            // Example: "a,b,c" becomes "abc", giving 3 rows; every remaining character counts,
            // spaces included.
            pullStreams = pullStreams.replace(",", "");
        }
        if (pullStreams.trim().length() > 0) {
            sizeLength = pullStreams.length();
        }

        // Saved rows are reused when present and fitted to sizeLength; ids and selection are
        // cleared so every reused row starts out unselected with no stream id.
        if (spHelper.getString("data") != null && !"".equals(spHelper.getString("data"))) {
            dataNo = gson.fromJson(spHelper.getString("data"), new TypeToken<List<VideoLayoutBean>>() {
            }.getType());
            LogUtils.i("  size " + dataNo.size());
            if (sizeLength == dataNo.size()) {
                for (int i = 0; i < dataNo.size(); i++) {
                    dataNo.get(i).setId("");
                    dataNo.get(i).setSelect(false);
                }
            } else if (sizeLength > dataNo.size()) {
                for (int i = 0; i < dataNo.size(); i++) {
                    dataNo.get(i).setId("");
                    dataNo.get(i).setSelect(false);
                }
                int missing = sizeLength - dataNo.size();
                for (int i = 0; i < missing; i++) {
                    VideoLayoutBean bean = new VideoLayoutBean();
                    bean.setSelect(false);
                    bean.setContent("");
                    bean.setName("");
                    bean.setId("");
                    dataNo.add(bean);
                }
            } else {
                // More saved rows than needed: only the first sizeLength are reset and the extra
                // rows stay in the list and are shown; for example 5 saved and sizeLength 3 leave
                // rows 3 and 4 with the id and selection they were saved with.
                for (int i = 0; i < sizeLength; i++) {
                    dataNo.get(i).setId("");
                    dataNo.get(i).setSelect(false);
                }
            }
            data = dataNo;
        } else {
            // No saved rows: sizeLength blank rows, whose empty name and address keep start
            // refused until both are typed.
            for (int i = 0; i < sizeLength; i++) {
                VideoLayoutBean bean = new VideoLayoutBean();
                bean.setSelect(false);
                bean.setContent("");
                bean.setName("");
                bean.setId("");
                data.add(bean);
            }
        }

        pullFlowAdapter = new PullAdapter(data);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(pullFlowAdapter);
        // Button taps arrive in onItemChildClick and text edits in onTextChanged.
        pullFlowAdapter.setOnItemChildClickListener(this);
        pullFlowAdapter.setOnTextChanged(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // rb_back is found in init through initView, so it is null until init has run.
        rb_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands control back to the parent panel; the parent must be a VideoFragment or the cast
        // throws ClassCastException.
        if (v.getId() == R.id.rb_back) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 9, "");
        }
    }

    /**
     * Sends DELETE with an act "del" body to the room's streaming-ins/<streamId> on a new thread;
     * the request's result is not read, so end clears the row whatever the outcome.
     */
    private void initEnd(int position, String streamId) {
        JSONObject jsonObjectEnd = new JSONObject();
        try {
            jsonObjectEnd.put("act", "del");
            jsonObjectEnd.put("roomID", SP.getRoomId());
            jsonObjectEnd.put("userID", SP.getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final String urlEnd = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-ins/" + streamId;
        new Thread(() -> {
            HttpUtil.request((HomeActivity) getActivity(), urlEnd, "DELETE", jsonObjectEnd.toString(), true);
            end(position);
        }).start();
    }

    /**
     * Clears the row's selection and id on the UI thread and shows the stop toast; skipped once
     * the activity is gone, and notifyDataSetChanged redraws every row.
     */
    private void end(int position) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                data.get(position).setSelect(false);
                data.get(position).setId("");
                pullFlowAdapter.notifyDataSetChanged();
                ToolUtil.show((HomeActivity) getActivity(), getString(R.string.end_pull));
            });
        }
    }

    private void startNotify(int position, String streamId) {
        // Skipped once the panel has left its activity, as its rows went with it.
        if (getActivity() == null) return;
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            // Selection and server id are stored together, and the stop tap later passes this id
            // to initEnd.
            data.get(position).setSelect(true);
            data.get(position).setId(streamId);
            pullFlowAdapter.notifyItemChanged(position);
        });
    }

    /**
     * Sends the add request for one row: name here is the row's address, sent as both url and
     * pullUrl, while the row's own name goes in params.name, and flag sets both pullAudio and
     * media.audio.
     */
    private void start(int position, String name, boolean flag, View view) {
        TextView tvStart = (TextView) view.findViewById(R.id.tv_start);
        // The tapped row's start button stays disabled until the worker thread ends, so repeat
        // taps on it do not send a second add while one is pending.
        tvStart.setEnabled(false);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("act", "add");
            jsonParams.put("stype", "streaming");
            jsonParams.put("name", data.get(position).getName());
            jsonParams.put("pullUrl", name);
            jsonParams.put("pullAudio", flag);
            jsonParams.put("roomID", SP.getRoomId());
            jsonParams.put("userID", SP.getUserId());
            jsonObject.put("params", jsonParams);

            JSONObject jsonTransport = new JSONObject();
            jsonTransport.put("protocol", "tcp");
            jsonTransport.put("bufferSize", 2048);

            JSONObject jsonMedia = new JSONObject();
            jsonMedia.put("audio", flag);
            // Video is always requested; audio only when the row's flag is set.
            jsonMedia.put("video", true);

            jsonObject.put("url", name);
            jsonObject.put("transport", jsonTransport);
            jsonObject.put("media", jsonMedia);

            final String url = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-ins/";
            // The thread keeps the activity it started with, as the panel may be gone when the
            // reply comes.
            HomeActivity homeActivity = (HomeActivity) getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking request on this worker thread; an empty or null reply counts as
                    // failure and shows a toast.
                    String backData = HttpUtil.request(homeActivity, url, "POST", jsonObject.toString(), true);
                    if (!"".equals(backData) && backData != null) {
                        try {
                            JSONObject data = new JSONObject(backData);
                            // The reply's id is the new stream's server id; optString gives ""
                            // when it is absent, and that value is still passed on.
                            String stream = data.optString("id");
                            //启动混流
                            homeActivity.mixStream(stream);
                            homeActivity.noDisplay = true;
                            startNotify(position, stream);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        homeActivity.runOnUiThread(() -> showToast(homeActivity.getString(R.string.pull_stream_failed)));
                    }
                    // Runs after success, failure or an unparsable reply alike, so the button
                    // comes back in each of those cases.
                    homeActivity.runOnUiThread(() -> tvStart.setEnabled(true));
                }
            }).start();
        } catch (JSONException e) {
            LogUtils.e("tc99---->streaming-ins-----e:" + e.toString());
            e.printStackTrace();
            // Building the body failed on the UI thread; nothing is sent and the button is
            // re-enabled.
            getActivity().runOnUiThread(() -> tvStart.setEnabled(true));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_start) {
            // Start is refused with a toast until both name and address are non-empty; the whole
            // list is saved first, so typed values are restored on the next init.
            if (data.get(position).getName().equals("")) {
                showToast(getString(R.string.please_enter_name));
                return;
            }
            if (data.get(position).getContent().equals("")) {
                showToast(getString(R.string.Please_enter_the_streaming_address));
                return;
            }
            spHelper.save(new SPHelper.ContentValue("data", gson.toJson(data)));
            start(position, data.get(position).getContent(), data.get(position).isFlag(), view);
        } else if (view.getId() == R.id.tv_end_push) {
            // Stop uses the id stored by startNotify, which end then clears.
            initEnd(position, data.get(position).getId());
        }
    }

    @Override
    public void onTextChanged(int position, String s, String currentText, boolean checked) {
        data.get(position).setContent(s);
        data.get(position).setName(currentText);
        data.get(position).setFlag(checked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delete is sent for each row with its current id, which is "" for rows never started or
        // already stopped; each one then reaches end, which does nothing once the activity is
        // gone.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                initEnd(i, data.get(i).getId());
            }
        }
    }
}
