/*
 * Pulls outside streams into the room as streaming-ins. It shows a RecyclerView of name and
 * address rows. The row count comes from the room's pullStreams value, and saved rows are restored
 * from the "pullFlow" preferences. A row's start POSTs the address, mixes the returned id into the
 * activity and stores that id on the row; the row's end, or onDestroy, DELETEs it by that id and
 * clears the row. A top-level address field and start/end pair does the same for one stream, whose
 * id is held in stream. Row edits reach data through onTextChanged, and each row start saves the
 * whole list.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.valleno.core.adapter.PullFlowAdapter;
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

public class PullFlowFragment extends BaseFragment implements OnItemChildClickListener, PullFlowAdapter.OnTextViewListener, View.OnClickListener {

    RadioButton rb_back;
    EditText etContent;
    Button tvStart;
    Button tv_end_push;
    TextView tvTitle;
    LinearLayout ll_content;
    TextView tv_address;
    RecyclerView rv;
    SPHelper spHelper;
    /**
     * The adapter works on the data list itself, so changes made to data show once a notify call
     * runs.
     */
    PullFlowAdapter pullFlowAdapter;

    /**
     * Id of the stream started from the top-level address field; rows keep their own ids.
     */
    String stream;
    Gson gson;

    private void initView() {
        rb_back = findViewById(R.id.rb_back);
        tvTitle = findViewById(R.id.tv_title);
        etContent = findViewById(R.id.et_content);
        tvStart = findViewById(R.id.tv_start);
        tv_end_push = findViewById(R.id.tv_end_push);
        ll_content = findViewById(R.id.ll_content);
        tv_address = findViewById(R.id.tv_address);
        rv = findViewById(R.id.rv);

    }


    @Override
    protected int setView() {
        // Shares its layout with the push panel; init shows the list and relabels the title,
        // address label and buttons for pulling.
        return R.layout.mhd_fragment_plug_flow;
    }

    @Override
    protected void init(View view) {
        initView();
        spHelper = new SPHelper(getContext(), "pullFlow");
        gson = new Gson();
        rv.setVisibility(View.VISIBLE);
        tvTitle.setText(getText(R.string.pull_stream));
        tv_address.setText(getText(R.string.pull_stream_address));
        tvStart.setText(getText(R.string.start_pull));
        tv_end_push.setText(getText(R.string.end_pull));
        // Commas are removed and the remaining characters are counted as rows. For example,
        // "1,2,3" becomes "123", giving 3 rows; an empty value leaves sizeLength at its default of
        // 4.
        pullStreams = ((HomeActivity) getActivity()).jsonRoom.optString("pullStreams");
        if (pullStreams != null && !pullStreams.equals(""))
            pullStreams = pullStreams.replace(",", "");
        if (pullStreams.trim().length() > 0)
            sizeLength = pullStreams.length();

        // Saved rows keep their names and addresses, but ids and selected flags are cleared, since
        // no stream is running yet in this session.
        if (spHelper.getString("data") != null && !"".equals(spHelper.getString("data"))) {
            dataNo = gson.fromJson(spHelper.getString("data"), new TypeToken<List<VideoLayoutBean>>() {
            }.getType());
            LogUtils.e("  size " + dataNo.size());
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
                int xx = sizeLength - dataNo.size();
                for (int i = 0; i < xx; i++) {
                    VideoLayoutBean videoNewBean = new VideoLayoutBean();
                    videoNewBean.setSelect(false);
                    videoNewBean.setContent("");
                    videoNewBean.setName("");
                    videoNewBean.setId("");
                    dataNo.add(videoNewBean);
                }
            } else {
                // With 6 rows saved and sizeLength 4, only the first 4 are reset, yet all 6 stay
                // in the list that the adapter shows.
                for (int i = 0; i < sizeLength; i++) {
                    dataNo.get(i).setId("");
                    dataNo.get(i).setSelect(false);
                }
            }
            data = dataNo;
        } else {
            // With nothing saved, the list starts as sizeLength blank rows.
            for (int i = 0; i < sizeLength; i++) {
                VideoLayoutBean videoNewBean = new VideoLayoutBean();
                videoNewBean.setSelect(false);
                videoNewBean.setContent("");
                videoNewBean.setName("");
                videoNewBean.setId("");
                data.add(videoNewBean);
            }
        }

        pullFlowAdapter = new PullFlowAdapter(data);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(pullFlowAdapter);
        pullFlowAdapter.setOnItemChildClickListener(this);
        pullFlowAdapter.setOnTextChanged(this);
    }

    /**
     * Field initializers run when the fragment is constructed, before init, so init sees these
     * defaults.
     */
    private String pullStreams = "";
    private int sizeLength = 4;
    List<VideoLayoutBean> data = new ArrayList<>();
    /**
     * dataNo holds the list read from preferences and, when present, replaces data before the
     * adapter is built.
     */
    List<VideoLayoutBean> dataNo = new ArrayList<>();


    @Override
    protected void initData(Bundle savedInstanceState) {
        rb_back.setOnClickListener(this);
        tv_end_push.setOnClickListener(this);
        tvStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rb_back) {
            ll_content.setVisibility(View.GONE);
            ((VideoNewFragment) getParentFragment()).initChatShow(false, 9);
        } else if (view.getId() == R.id.tv_start) {
            // The top-level start sends whatever the field holds, without the checks the rows
            // make.
            try {
                JSONObject jsonBody = new JSONObject();
                JSONObject transport = new JSONObject();
                transport.put("protocol", "tcp");
                transport.put("bufferSize", 2048);

                JSONObject media = new JSONObject();
                // Audio is requested as "auto", and video as true.
                media.put("audio", "auto");
                media.put("video", true);
                jsonBody.put("url", etContent.getText().toString());
                jsonBody.put("transport", transport);
                jsonBody.put("media", media);


                String uri = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-ins/";

                Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----uri:" + uri);
                Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----jsonBody:" + jsonBody.toString());
                // The reply id is kept in stream, which the top-level end button passes to
                // initEnd. The buttons below switch before the reply arrives. The thread keeps
                // the activity it started with.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String backData = HttpUtil.request(homeActivity, uri, "POST", jsonBody.toString(), true);
                        Log.i(homeActivity.toString(), "streaming-ins----------backData:" + backData);
                        try {
                            // A reply that is not JSON lands in the catch, so stream keeps its
                            // previous value.
                            JSONObject object = new JSONObject(backData);
                            stream = object.optString("id");
                            homeActivity.mixStream(stream);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                tv_end_push.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
            } catch (JSONException e) {
                Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----e:" + e.toString());
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.tv_end_push) {
            ToolUtil.show((HomeActivity) getActivity(), getString(R.string.end_pull));
            tv_end_push.setVisibility(View.GONE);
            tvStart.setVisibility(View.VISIBLE);
            // Passing -1 tells end there is no row to clear, so it only refreshes the list.
            initEnd(-1, stream);
        }
    }


    /**
     * Sends DELETE to streaming-ins/{id} with a body naming the action, room and user. When the
     * reply returns, end resets the given row on the UI thread; for example, position 2 clears row
     * 2's id and selected flag.
     */
    private void initEnd(int position, String id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act", "del");
            jsonObject.put("roomID", SP.getRoomId());
            jsonObject.put("userID", SP.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The path is built on the calling thread; only the request itself runs on the worker.
        String uri = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-ins/" + id;
        new Thread(() -> {
            // getActivity is read again on the worker thread when the request runs.
            String backData = HttpUtil.request(((HomeActivity) getActivity()), uri, "DELETE", jsonObject.toString(), true);
            LogUtils.e("streaming-ins----------backData:" + backData);
            end(position);
        }).start();


    }

    private void end(int position) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                // The top-level end button passes -1: no row to clear.
                if (position >= 0) {
                    data.get(position).setSelect(false);
                    data.get(position).setId("");
                }
                // Redraws every row, so a cleared row and the -1 case both refresh.
                pullFlowAdapter.notifyDataSetChanged();
                ToolUtil.show((HomeActivity) getActivity(), getString(R.string.end_pull));
            });
    }

    private void startNotify(int position, String id) {
        // Skipped once the panel has left its activity, as its rows went with it.
        if (getActivity() == null) return;
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            // Marks the row as running and stores the server id that the row's end button later
            // sends in its DELETE.
            data.get(position).setSelect(true);
            data.get(position).setId(id);
            pullFlowAdapter.notifyItemChanged(position);
        });
    }

    private void start(int position, String content, View view) {
        // The view passed in is the row child that was tapped; it is disabled until the worker
        // finishes, so that row cannot send a second POST meanwhile.
        TextView tvStarts = view.findViewById(R.id.tv_start);
        tvStarts.setEnabled(false);
        try {
            JSONObject jsonBody = new JSONObject();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("act", "add");
            jsonObject.put("stype", "streaming");
            // The row name travels in params alongside the room and user ids.
            jsonObject.put("name", data.get(position).getName());
            jsonObject.put("roomID", SP.getRoomId());
            jsonObject.put("userID", SP.getUserId());

            jsonBody.put("params", jsonObject);

            JSONObject transport = new JSONObject();
            transport.put("protocol", "tcp");
            transport.put("bufferSize", 2048);

            JSONObject media = new JSONObject();
            media.put("audio", "auto");
            media.put("video", true);
            jsonBody.put("url", content);
            jsonBody.put("transport", transport);
            jsonBody.put("media", media);


            String uri = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-ins/";

            Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----uri:" + uri);
            Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----jsonBody:" + jsonBody.toString());
            // The thread keeps the activity it started with, as the panel may be gone when the
            // reply comes.
            HomeActivity homeActivity = (HomeActivity) getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String backData = HttpUtil.request(homeActivity, uri, "POST", jsonBody.toString(), true);
                    Log.i(homeActivity.toString(), "streaming-ins----------backData:" + backData);

                    // An empty or null reply only shows the failure toast; the row is not marked.
                    if ("".equals(backData) || backData == null) {
                        homeActivity.runOnUiThread(() -> {
                            showToast(homeActivity.getString(R.string.pull_stream_failed));
                        });
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(backData);
                            String id = jsonObject.optString("id");
                            // The stream is mixed and noDisplay is set on the worker thread,
                            // before the row is updated.
                            homeActivity.mixStream(id);
                            homeActivity.noDisplay = true;
                            LogUtils.e(" AA  " + data.get(position).getName() + "  " + position + "  c  " + data.get(position).getContent());
                            // startNotify posts the row update to the UI thread, so the log line
                            // after it may still show the old row.
                            startNotify(position, id);
                            LogUtils.e(" BB  " + data.get(position).getName() + "  " + position + "  c  " + data.get(position).getContent());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    // Runs after every outcome, including a reply that fails to parse, so the
                    // row's start is usable again.
                    homeActivity.runOnUiThread(() -> {
                        tvStarts.setEnabled(true);
                    });

                }
            }).start();
        } catch (JSONException e) {
            LogUtils.e("streaming-ins-----e:" + e.toString());
            e.printStackTrace();
            // Building the JSON failed before the thread started, so the row is re-enabled here.
            getActivity().runOnUiThread(() -> {
                tvStarts.setEnabled(true);
            });
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_start) {
            // The name is checked before the address, so a row missing both shows only the name
            // toast.
            if (data.get(position).getName().equals("")) {
                showToast(getString(R.string.please_enter_name));
                return;
            }

            if (data.get(position).getContent().equals("")) {
                showToast(getString(R.string.Please_enter_the_streaming_address));
                return;
            }

            LogUtils.e("   " + data.get(position).getName() + "  " + position + "  c  " + data.get(position).getContent());
            // Saves the whole list, including other rows' ids and flags; init clears those on
            // restore.
            spHelper.save(new SPHelper.ContentValue("data", gson.toJson(data)));


            start(position, data.get(position).getContent(), view);
        } else if (view.getId() == R.id.tv_end_push) {
            // Sends the row's stored id, which is "" for a row that was never started.
            initEnd(position, data.get(position).getId());
        }
    }

    @Override
    public void onTextChanged(int position, String content, String name) {
        // Called by the adapter as the user types, so data holds the current text before start
        // reads it.
        data.get(position).setContent(content);
        data.get(position).setName(name);
        LogUtils.e("onTextChanged   " + name + "  " + position + "  c  " + content);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends a DELETE for every row by its stored id; end does nothing once getActivity returns
        // null.
        if (data != null && data.size() > 0){
            for (int i = 0 ; i<data.size();i++){
                initEnd(i, data.get(i).getId());
            }
        }
    }

}
