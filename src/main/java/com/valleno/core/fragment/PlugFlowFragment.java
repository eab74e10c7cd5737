/*
 * Pushes the room's mixed stream out to an address the user types. init restores the last address
 * from the "PlugFlow" preferences, and initData wires the click listeners onto the views that init
 * found. Tapping start builds a JSON body: AAC 48 kHz stereo audio and H.264 video, both from the
 * activity's mixedStream, at the size parsed from the resolution label. A worker thread POSTs it
 * to the room's streaming-outs endpoint and keeps the returned id in stream. The end button and
 * onDestroy then DELETE that id, and the label is changed through a SettingDialog.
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

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.SettingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlugFlowFragment extends BaseFragment implements View.OnClickListener {

    RadioButton rb_back;
    EditText etContent;
    Button tvStart;
    Button tv_end_push;
    TextView tv_resolution;
    TextView tvTitle;
    LinearLayout ll_content;
    LinearLayout ll_x;
    RadioButton tv_video_x;
    /**
     * A new dialog is built on every tap of the resolution label, and only the last one is kept
     * here.
     */
    private SettingDialog audioAndVideoSettingsDialog;
    SPHelper spHelper;
    /**
     * Server id of the running push, set by the worker thread from the POST reply. initEnd appends
     * it to the DELETE path, and it stays null until a push succeeds.
     */
    String stream;

    private void initView(View view) {
        rb_back = view.findViewById(R.id.rb_back);
        tvTitle = view.findViewById(R.id.tv_title);
        etContent = view.findViewById(R.id.et_content);
        tvStart = view.findViewById(R.id.tv_start);
        tv_end_push = view.findViewById(R.id.tv_end_push);
        ll_content = view.findViewById(R.id.ll_content);
        ll_x = view.findViewById(R.id.ll_x);
        tv_resolution = view.findViewById(R.id.tv_resolution);
        tv_video_x = view.findViewById(R.id.tv_video_x);

    }


    @Override
    protected int setView() {
        return R.layout.mhd_fragment_plug_flow;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(getText(R.string.push_stream));
        etContent.setVisibility(View.VISIBLE);
        tvStart.setVisibility(View.VISIBLE);
        ll_x.setVisibility(View.VISIBLE);
        tv_resolution.setText(getText(R.string.resolution) + "：");
        spHelper = new SPHelper(getContext(), "PlugFlow");
        // Restores the address saved by the last start tap; an empty saved value leaves the field
        // as the layout defines it.
        if (!"".equals(spHelper.getString("Plug")) && spHelper.getString("Plug") != null) {
            etContent.setText(spHelper.getString("Plug"));
        }

    }

    // Parses the "WIDTHxHEIGHT" resolution label into {width, height}
    public int[] WH() {
        // For example, "1280x720" gives indexOf("x") = 4, so wx = "1280" and h starts at index 5,
        // giving "720" and {1280, 720}. A label with no "x" makes substring(0, -1) throw.
        String tv = tv_video_x.getText().toString();
        String wx = tv.substring(0, tv.indexOf("x"));
        String h = tv.substring(wx.length() + 1, tv.length());
        return new int[]{Integer.parseInt(wx), Integer.parseInt(h)};
    }

    private void initDialog(int type) {
        // The selection callback copies only content into the label, which WH later parses, so the
        // dialog's choices must read WIDTHxHEIGHT.
        audioAndVideoSettingsDialog = new SettingDialog(getContext()).builder();
        audioAndVideoSettingsDialog.setType(type);
        audioAndVideoSettingsDialog.setOnClickListener(new SettingDialog.OnClickListener() {
            @Override
            public void onClickContent(int position, String content, int code, String bitrate) {
                tv_video_x.setText(content);
            }
        });
        audioAndVideoSettingsDialog.show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rb_back.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tv_end_push.setOnClickListener(this);
        tv_video_x.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back hides the panel and hands control to the parent fragment with code 6.
        if (view.getId() == R.id.rb_back) {
            ll_content.setVisibility(View.GONE);
            ((VideoNewFragment) getParentFragment()).initChatShow(false, 6);
        } else if (view.getId() == R.id.tv_start) {
            // Blank or whitespace-only input returns before anything is saved or sent.
            String sharing = etContent.getText().toString().trim();
            if (sharing.equals("")) return;
            try {
                // Disabled so a second tap cannot send a second POST while one is pending. It is
                // re-enabled either in the JSON catch below or by the worker's last runOnUiThread.
                tvStart.setEnabled(false);
                // Stores the untrimmed text, which init restores next time.
                spHelper.save(new SPHelper.ContentValue("Plug", etContent.getText().toString()));
                JSONObject jsonBody = new JSONObject();
                JSONObject transport = new JSONObject();
                transport.put("protocol", "tcp");
                transport.put("bufferSize", 2048);

                JSONObject media = new JSONObject();

                JSONObject audio = new JSONObject();
                // Audio and video both name the same mixedStream id as their source.
                audio.put("from", ((HomeActivity) getActivity()).mixedStream.id());
                JSONObject format = new JSONObject();
                format.put("codec", "aac");
                format.put("sampleRate", 48000);
                format.put("channelNum", 2);
                audio.put("format", format);

                JSONObject parameters = new JSONObject();
                parameters.put("keyFrameInterval", 2);

                JSONObject resolution = new JSONObject();
                // WH parses the label once for the width and again for the height.
                resolution.put("width", WH()[0]);
                resolution.put("height", WH()[1]);
                parameters.put("resolution", resolution);

                JSONObject video = new JSONObject();
                video.put("from", ((HomeActivity) getActivity()).mixedStream.id());
                JSONObject format2 = new JSONObject();
                format2.put("codec", "h264");
                format2.put("profile", "CB");
                video.put("format", format2);
                video.put("parameters", parameters);

                media.put("audio", audio);
                media.put("video", video);


                jsonBody.put("media", media);

                jsonBody.put("protocol", etContent.getText().toString().trim().contains(":") ? etContent.getText().toString().substring(0, etContent.getText().toString().indexOf(":")) : etContent.getText().toString());
                jsonBody.put("url", etContent.getText().toString());

                JSONObject parameters2 = new JSONObject();
                // HLS output settings: 2-second segments, 5 entries kept in the playlist, and
                // segments sent with PUT.
                parameters2.put("hlsTime", 2);
                parameters2.put("method", "PUT");
                parameters2.put("hlsListSize", 5);
                jsonBody.put("parameters", parameters2);


                // POSTing to the collection path creates a new streaming-out whose id comes back
                // in the reply.
                String uri = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-outs/";

                Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----uri:" + uri);
                Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----jsonBody:" + jsonBody.toString());
                // The HTTP call blocks, so it runs off the main thread. Every view change it
                // causes is posted back with runOnUiThread, through the activity it started with.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String backData = HttpUtil.request(homeActivity, uri, "POST", jsonBody.toString(), true);
                        LogUtils.e("======backData  " + backData);
                        // An empty or null reply only shows the failure toast; the start and end
                        // buttons keep their places.
                        if ("".equals(backData) || backData == null) {
                            homeActivity.runOnUiThread(() -> {
                                showToast(homeActivity.getString(R.string.plug_stream_failed));
                            });
                        } else {
                            try {
                                JSONObject object = new JSONObject(backData);
                                // optString yields "" when the reply has no id; that value is
                                // still passed to mixStream and kept in stream.
                                stream = object.optString("id");
                                // mixStream and the noDisplay flag are set on this worker thread,
                                // not on the UI thread.
                                homeActivity.mixStream(stream);
                                homeActivity.noDisplay = true;
                                homeActivity.runOnUiThread(() -> {
                                    tv_end_push.setVisibility(View.VISIBLE);
                                    tvStart.setVisibility(View.GONE);
                                });
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Runs after every outcome, including a reply that fails to parse, so
                        // start is always usable again.
                        homeActivity.runOnUiThread(() -> {
                            tvStart.setEnabled(true);
                        });
                    }
                }).start();
            } catch (JSONException e) {
                LogUtils.e("streaming-ins-----e:" + e.toString());
                e.printStackTrace();
                tvStart.setEnabled(true);
            }

        } else if (view.getId() == R.id.tv_end_push) {
            // The buttons swap back at once, before the DELETE is sent; its reply is only logged.
            ToolUtil.show((HomeActivity) getActivity(), getString(R.string.plug_stream_end));
            tv_end_push.setVisibility(View.GONE);
            tvStart.setVisibility(View.VISIBLE);
            initEnd();


        } else if (view.getId() == R.id.tv_video_x) {
            // Type 2 is the only dialog type this panel opens.
            initDialog(2);
        }
    }




    /**
     * Sends DELETE to streaming-outs/{stream}. The path is built on the calling thread, so the
     * fragment must still be attached at that point.
     */
    private void initEnd() {

        String uri = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-outs/" + stream;

        Log.i(((HomeActivity) getActivity()).toString(), "streaming-ins-----uri:" + uri);
        new Thread(() -> {
            // getActivity is read again on the worker thread when the request runs.
            String backData = HttpUtil.request(((HomeActivity) getActivity()), uri, "DELETE", "", true);
            LogUtils.e("streaming-ins----------backData:" + backData);
        }).start();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        showToast("onDestroy");
        // Ends the push only when an id exists and the fragment still has its activity, which
        // initEnd needs to build the path.
        if (!"".equals(stream) && stream != null && getActivity() != null) {
            initEnd();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void resetRtsp() {

    }


}
