/*
 * Lets the user push the room's mixed stream out to a typed URL and stop it again. The URL is kept
 * in the "pushData" preferences, and the resolution label starts from SP.getPfbl and can be
 * changed through a SettingDialog. Start builds a streaming-outs body whose audio and video both
 * come from the activity's mixedStream, with the size parsed by WH, POSTs it on a worker thread
 * and keeps the returned id in stream. Stop and onDestroy both DELETE that id, and the start and
 * end buttons swap visibility as a push starts and ends.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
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
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.SettingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFragment extends BaseFragment implements View.OnClickListener {

    EditText etContent;
    Button tvStart, tv_end_push;

    /**
     * Server id of the last successful push, written on the worker thread; null until one succeeds
     * and not cleared when the push ends.
     */
    String stream;
    /**
     * Store named "pushData"; key "data" holds the last URL started.
     */
    SPHelper spHelper;

    LinearLayout ll_content, ll_x;
    TextView tvTitle, tv_resolution;
    RadioButton rb_back, tv_video_x;
    private SettingDialog audioAndVideoSettingsDialog;//分辨率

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
        return R.layout.mhd_fragment_push;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(getText(R.string.push_stream));
        etContent.setVisibility(View.VISIBLE);
        tvStart.setVisibility(View.VISIBLE);
        ll_x.setVisibility(View.VISIBLE);
        tv_resolution.setText(getText(R.string.resolution) + "：");

        spHelper = new SPHelper(getContext(), "pushData");

        if (!"".equals(spHelper.getString("data")) && spHelper.getString("data") != null) {
            // Refills the URL field with the text saved at the last start.
            etContent.setText(spHelper.getString("data"));
        }
        tv_video_x.setText(SP.getPfbl());
    }

    /**
     * Parses the resolution label "WxH" into {width, height}: "1920x1080" gives {1920, 1080}. Text
     * that does not split into exactly two parts on "x" falls back to {1280, 720}, and a part that
     * is not an integer makes parseInt throw NumberFormatException.
     */
    public int[] WH() {
        String WH = tv_video_x.getText().toString();
        String w = "1280", h = "720";
        String[] split = WH.split("x");
        if (split.length == 2) {
            w = "" + split[0];
            h = "" + split[1];
        }
        int[] intWH = new int[2];
        intWH[0] = Integer.parseInt(w);
        intWH[1] = Integer.parseInt(h);
        return intWH;
    }

    /**
     * Opens a SettingDialog of the given type; the picked content replaces the resolution label,
     * which WH reads on the next start.
     */
    private void initDialog(int type) {
        audioAndVideoSettingsDialog = new SettingDialog(getContext()).builder();
        audioAndVideoSettingsDialog.setType(type);
        audioAndVideoSettingsDialog.setOnClickListener(new SettingDialog.OnClickListener() {

            @Override
            public void onClickContent(int positionDialog, String content, int type, String code) {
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
    public void onClick(View v) {
        if (v.getId() == R.id.rb_back) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 6, "");
        } else if (v.getId() == R.id.tv_start) {
            // An empty or blank URL is ignored without any message.
            if (etContent.getText().toString().trim().equals("")) {
                return;
            }
            try {
                // Disabled until the worker thread finishes, so a second tap does not send another
                // POST while one is pending.
                tvStart.setEnabled(false);
                // Saved before the request, so the URL is kept even if the push fails.
                spHelper.save(new SPHelper.ContentValue("data", etContent.getText().toString()));
                JSONObject jsonObject = new JSONObject();

                JSONObject jsonTransport = new JSONObject();
                jsonTransport.put("protocol", "tcp");
                jsonTransport.put("bufferSize", 2048);

                JSONObject jsonMedia = new JSONObject();
                JSONObject jsonAudio = new JSONObject();
                // Audio and video are both taken from the activity's mixedStream; audio is encoded
                // as AAC at 48000 Hz with 2 channels.
                jsonAudio.put("from", ((HomeActivity) getActivity()).mixedStream.id());

                JSONObject jsonAudioFormat = new JSONObject();
                jsonAudioFormat.put("codec", "aac");
                jsonAudioFormat.put("sampleRate", 48000);
                jsonAudioFormat.put("channelNum", 2);
                jsonAudio.put("format", jsonAudioFormat);

                JSONObject jsonParameters = new JSONObject();
                jsonParameters.put("keyFrameInterval", 2);

                JSONObject jsonResolution = new JSONObject();
                // WH is parsed once per dimension; both calls read the same label.
                jsonResolution.put("width", WH()[0]);
                jsonResolution.put("height", WH()[1]);

                jsonParameters.put("resolution", jsonResolution);

                JSONObject jsonVideo = new JSONObject();
                jsonVideo.put("from", ((HomeActivity) getActivity()).mixedStream.id());

                JSONObject jsonVideoFormat = new JSONObject();
                jsonVideoFormat.put("codec", "h264");
                jsonVideoFormat.put("profile", "CB");

                jsonVideo.put("format", jsonVideoFormat);
                jsonVideo.put("parameters", jsonParameters);

                jsonMedia.put("audio", jsonAudio);
                jsonMedia.put("video", jsonVideo);

                jsonObject.put("media", jsonMedia);

                jsonObject.put("protocol", etContent.getText().toString().trim().contains(":") ? etContent.getText().toString().substring(0, etContent.getText().toString().indexOf(":")) : etContent.getText().toString());
                //url
                jsonObject.put("url", etContent.getText().toString());
                JSONObject jsonParameters2 = new JSONObject();
                jsonParameters2.put("hlsTime", 2);
                jsonParameters2.put("method", "PUT");
                jsonParameters2.put("hlsListSize", 5);

                jsonObject.put("parameters", jsonParameters2);

                final String url = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-outs/";
                // The thread keeps the activity it started with, as the panel may be gone when the
                // reply comes.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking POST on the worker thread; an empty or null reply counts as
                        // failure and shows a toast.
                        String backData = HttpUtil.request(homeActivity, url, "POST", jsonObject.toString(), true);
                        LogUtils.i("======backData  " + backData);
                        if (!"".equals(backData) && backData != null) {
                            try {
                                JSONObject data = new JSONObject(backData);
                                // Kept for initEnd; optString gives "" when the reply has no id.
                                stream = data.optString("id");
                                //启动混流
                                homeActivity.mixStream(stream);
                                homeActivity.noDisplay = true;
                                // Buttons swap only after a reply that parses, so stop is offered
                                // only for a push the server answered.
                                homeActivity.runOnUiThread(() -> {
                                    tv_end_push.setVisibility(View.VISIBLE);
                                    tvStart.setVisibility(View.GONE);
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            homeActivity.runOnUiThread(() -> showToast(homeActivity.getString(R.string.plug_stream_failed)));
                        }
                        // Re-enabled after success, failure or an unparsable reply alike; after
                        // success the start button is hidden anyway.
                        homeActivity.runOnUiThread(() -> tvStart.setEnabled(true));
                    }
                }).start();
            } catch (JSONException e) {
                LogUtils.e("streaming-ins-----e:" + e.toString());
                e.printStackTrace();
                // onClick runs on the UI thread, so the button can be re-enabled directly.
                tvStart.setEnabled(true);
            }
        } else if (v.getId() == R.id.tv_end_push) {
            // The buttons switch back at once, without waiting for the delete to finish.
            ToolUtil.show((HomeActivity) getActivity(), getString(R.string.plug_stream_end));
            tv_end_push.setVisibility(View.GONE);
            tvStart.setVisibility(View.VISIBLE);
            initEnd();
        } else if (v.getId() == R.id.tv_video_x) {
            initDialog(7);
        }
    }

    private void initEnd() {
        // Builds the URL from the current stream on the calling thread, then sends DELETE with an
        // empty body on a new thread; the reply is not read.
        final String url = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id + "/streaming-outs/" + stream;
        new Thread(() -> HttpUtil.request((HomeActivity) getActivity(), url, "DELETE", "", true)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On teardown, deletes the last push when an id is held and the activity is still
        // attached; because ending does not clear stream, a push already ended is deleted again
        // here.
        if (!"".equals(stream) && stream != null) {
            if (getActivity() != null)
                initEnd();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
