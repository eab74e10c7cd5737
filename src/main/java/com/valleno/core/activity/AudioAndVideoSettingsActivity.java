/*
 * Lets the user choose a codec, a frame rate, and resolution and bitrate pairs for camera and
 * screen video, toggle audio, video and echo, pick a camera, and test the microphone level.
 * getTheDefault loads stored values from SP into the radio buttons and switches. SettingDialog
 * choices, a reset and a confirm write the labels back through initSp, while each switch saves
 * itself as soon as it is flipped. Confirm posts a type 6 EventUserList, and any received type 6
 * event reloads the labels. The camera count is filled in only once both camera and audio
 * permission are granted.
 */
package com.valleno.core.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.AudioRecorder;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;
import com.valleno.core.view.dialog.SettingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AudioAndVideoSettingsActivity extends BaseActivity implements EasySwitchButton.OnOpenedListener, View.OnClickListener {
    /**
     * Request code for the combined camera and audio request; the microphone test asks with code
     * 1, and onRequestPermissionsResult uses the code to tell the two apart.
     */
    private final static int OWT_REQUEST_CODE = 100;
    EasySwitchButton switchAudio, switchVideo, switch_echo;
    RadioButton tvVideoSettingsYes, tvVideoFrameRate;
    RadioButton tvVideoK;
    RadioButton tvVideoX;
    TextView tv_detection;
    /**
     * Replaced in initView by SP.getRoomJson(); only its hideFps and hideKbps keys are read here.
     */
    private JSONObject jsonRoom = new JSONObject();
    /**
     * True while AudioRecorder is running; startRecorder and stopRecorder each invert it, so they
     * must alternate or the flag falls out of step with the recorder.
     */
    private boolean recording = false;
    /**
     * The microphone icon's drawable, captured in initDetection; the handler changes its level, so
     * initDetection must run before any message reaches the handler.
     */
    private Drawable drawable;
    ImageView iv_microphone;
    LinearLayout ll_camera, ll_video_frame_rate;
    TextView tv_camera, tvDefaultNo;
    RadioButton tv_screen_x, tv_screen_k, tvConfirm;
    /**
     * Built during construction on the main thread and handed to AudioRecorder in startRecorder.
     * what 1 sets the drawable level to arg1, what 2 resets it to 0, and any other code is
     * ignored; returning true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Log.e("TAG", "-----" + message.arg1 + "   " + message.arg1 / 50);
                    drawable.setLevel(message.arg1);
                    break;
                case 2:
                    drawable.setLevel(0);
            }
            return true;
        }
    });
    /**
     * Stays 0 until requestPermissionSucceed runs, which needs both permissions granted; it is
     * passed to the camera dialog through setNum.
     */
    int cameracount = 0;

    /**
     * Binds the views and reads the room JSON. The frame-rate row is hidden only when hideFps is
     * exactly "1", and both bitrate buttons only when hideKbps is "1"; any other value, including
     * a missing key (optString gives ""), leaves them visible.
     */
    private void initView() {
        jsonRoom = SP.getRoomJson();
        tvVideoSettingsYes = findViewById(R.id.tv_video_settings_yes);
        tvVideoFrameRate = findViewById(R.id.tv_video_frame_rate);
        tvVideoX = findViewById(R.id.tv_video_x);
        tvVideoK = findViewById(R.id.tv_video_k);
        switchVideo = findViewById(R.id.switch_video);
        switchAudio = findViewById(R.id.switch_audio);
        switch_echo = findViewById(R.id.switch_echo);
        tvDefaultNo = findViewById(R.id.tv_default_no);
        tvConfirm = findViewById(R.id.tv_confirm);
        tv_screen_x = findViewById(R.id.tv_screen_x);
        tv_screen_k = findViewById(R.id.tv_screen_k);
        tv_camera = findViewById(R.id.tv_camera);
        ll_camera = findViewById(R.id.ll_camera);
        ll_video_frame_rate = findViewById(R.id.ll_video_frame_rate);
        getActivity().runOnUiThread(() -> {
            if ("1".equals(jsonRoom.optString("hideFps"))) {
                ll_video_frame_rate.setVisibility(View.GONE);
            }

            if ("1".equals(jsonRoom.optString("hideKbps"))) {
                tvVideoK.setVisibility(View.GONE);
                tv_screen_k.setVisibility(View.GONE);
            }

        });
    }

    private SettingDialog audioAndVideoSettingsDialog;

    /**
     * NEW_TASK allows a launch from a non-activity context; CLEAR_TOP with SINGLE_TOP reuses an
     * existing instance instead of stacking another.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AudioAndVideoSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_audio_and_video_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        initTitle(getString(R.string.video_settings_no));
        iv_microphone = findViewById(R.id.iv_microphone);
        tv_detection = findViewById(R.id.tv_detection);
        switchAudio.setOnCheckChangedListener(this);
        switchVideo.setOnCheckChangedListener(this);
        switch_echo.setOnCheckChangedListener(this);
        getTheDefault();
        tvVideoSettingsYes.setOnClickListener(this);
        tvVideoFrameRate.setOnClickListener(this);
        tvVideoX.setOnClickListener(this);
        tvVideoK.setOnClickListener(this);
        tvDefaultNo.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tv_screen_x.setOnClickListener(this);
        tv_screen_k.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        initDetection();
        requestPermission();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_video_settings_yes) {
            initDialog(0);//VP
        } else if (v.getId() == R.id.tv_video_frame_rate) {
            initDialog(1);//Rate
        } else if (v.getId() == R.id.tv_video_x) {
            initDialog(2);//HW
        } else if (v.getId() == R.id.tv_video_k) {
            initDialog(3);//KB
        } else if (v.getId() == R.id.tv_default_no) {
            initDefault();//默认
        } else if (v.getId() == R.id.tv_screen_x) {
            initDialog(4);//ScreenHW
        } else if (v.getId() == R.id.tv_screen_k) {
            initDialog(5);//ScreenKB
        } else if (v.getId() == R.id.tv_camera) {
            initDialog(6);//CAMERA
        } else if (v.getId() == R.id.tv_confirm) {
            initSp();
            // The type 6 event tells listeners the settings changed; this class's own subscriber
            // reloads only for type 6 events whose isReceive is set.
            EventBus.getDefault().post(new EventUserList(6, true, true, false));
            showToast(getString(R.string.set_successfully));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserList event) {
        if (event.type == 6 && event.isReceive) {
            getTheDefault();
        }
    }

    /**
     * Leaves tv_camera alone; it is set from the camera count or from a camera choice instead.
     */
    private void getTheDefault() {
        tvVideoSettingsYes.setText(SP.getVp());
        tvVideoFrameRate.setText(SP.getRate());
        tvVideoX.setText(SP.getHW());
        tvVideoK.setText(SP.getKB());
        tv_screen_x.setText(SP.getScreenHW());
        tv_screen_k.setText(SP.getScreenKB());
        switchAudio.setStatus(SP.getPublishAudio());
        switchVideo.setStatus(SP.getPublishVideo());
        switch_echo.setStatus(SP.getEcho());
    }

    /**
     * Resets to VP8, 24 fps, 640x480 at 64KB/S and 1280x720 at 160KB/S, then turns every switch on
     * and saves it. No event is posted, unlike confirm.
     */
    private void initDefault() {
        tvVideoSettingsYes.setText("VP8");
        tvVideoFrameRate.setText("24");
        tvVideoX.setText("640x480");
        tvVideoK.setText("64KB/S");
        tv_screen_x.setText("1280x720");
        tv_screen_k.setText("160KB/S");
        // Must follow the setText calls, because initSp saves whatever text the labels currently
        // show.
        initSp();
        switchAudio.setStatus(true);
        switchVideo.setStatus(true);
        switch_echo.setStatus(true);
        SP.savePublishVideo(true);
        SP.savePublishAudio(true);
        SP.saveEcho(true);
    }

    /**
     * Persists the six label texts as plain strings; the camera label and the switches are not
     * saved here.
     */
    private void initSp() {
        SP.saveVp(tvVideoSettingsYes.getText().toString());
        SP.saveRate(tvVideoFrameRate.getText().toString());
        SP.saveHW(tvVideoX.getText().toString());
        SP.saveKB(tvVideoK.getText().toString());
        SP.saveScreenKB(tv_screen_k.getText().toString());
        SP.saveScreenHW(tv_screen_x.getText().toString());
    }

    /**
     * A new dialog is built on every click and replaces the field. Only type 6 gets
     * setNum(cameracount). The callback updates the labels for the given type, then saves them
     * all.
     */
    private void initDialog(int type) {
        audioAndVideoSettingsDialog = new SettingDialog(AudioAndVideoSettingsActivity.this).builder();
        if (type == 6) {
            audioAndVideoSettingsDialog.setNum(cameracount);
        }
        audioAndVideoSettingsDialog.setType(type);
        audioAndVideoSettingsDialog.setOnClickListener(new SettingDialog.OnClickListener() {
            @Override
            public void onClickContent(int position, String content, int type, String content2) {


                switch (type) {
                    case 0:
                        tvVideoSettingsYes.setText(content);
                        break;
                    case 1:
                        tvVideoFrameRate.setText(content);
                        break;
                    case 2:
                        tvVideoX.setText(content);
                        // Choosing a resolution also sets its paired bitrate from content2; case 4
                        // does the same for screen sharing.
                        tvVideoK.setText(content2);
                        break;
                    case 3:
                        tvVideoK.setText(content);
                        break;
                    case 4:
                        tv_screen_x.setText(content);
                        tv_screen_k.setText(content2);
                        break;
                    case 5:
                        tv_screen_k.setText(content);
                        break;
                    case 6:
                        tv_camera.setText(content);
                        // content is used as a camera index and must be decimal digits, or
                        // Integer.valueOf throws NumberFormatException.
                        int mCameraIndex = Integer.valueOf(content);

                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(mCameraIndex, info);

                        // Only a back-facing camera is opened and released at once, and an
                        // exception from open is printed and ignored; front cameras are never
                        // opened.
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            try {
                                Camera camera = Camera.open(mCameraIndex);
                                camera.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                }
                // Runs after every dialog choice, so selections are stored without pressing
                // confirm, which only adds the broadcast.
                initSp();
            }
        });


        audioAndVideoSettingsDialog.show();
    }

    @Override
    public void onChecked(View v, boolean isOpen) {
        if (v.getId() == R.id.switch_audio) {
            SP.savePublishAudio(isOpen);
            EventBus.getDefault().post(new EventUserList(12, SP.getPublishAudio(), SP.getPublishVideo(), false));
        } else if (v.getId() == R.id.switch_video) {
            SP.savePublishVideo(isOpen);
        } else if (v.getId() == R.id.switch_echo) {
            SP.saveEcho(isOpen);
        }
    }


    /**
     * Hands the main-thread handler to AudioRecorder so level messages update the icon.
     */
    private void startRecorder() {
        tv_detection.setText(R.string.stop_testing);
        AudioRecorder.getInstance().start(handler);
        recording = !recording;
    }

    private void stopRecorder() {
        tv_detection.setText(R.string.detection_microphone);
        AudioRecorder.getInstance().stop();
        recording = !recording;
    }

    @Override
    protected void onDestroy() {
        if (recording) {
            AudioRecorder.getInstance().stop();
            recording = false;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The long-click listener returns false, so a long press is not consumed. A click without
     * RECORD_AUDIO asks for it under code 1 and returns; on a grant, onRequestPermissionsResult
     * starts recording. Otherwise a click toggles the test.
     */
    private void initDetection() {
        drawable = iv_microphone.getDrawable();
        tv_detection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        tv_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前有没有获取录音权限
                if (ContextCompat.checkSelfPermission(AudioAndVideoSettingsActivity.this, Manifest.permission
                        .RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AudioAndVideoSettingsActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                    return;
                }

                if (!recording) {
                    startRecorder();
                } else {
                    stopRecorder();
                }
            }
        });
    }


    /**
     * If both permissions are already held, the camera row is filled at once; otherwise both are
     * requested together under OWT_REQUEST_CODE.
     */
    private void requestPermission() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };

        boolean isPermissionNeeded = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isPermissionNeeded = true;
                break;
            }
        }

        if (!isPermissionNeeded) {
            requestPermissionSucceed();
            return;
        }

        ActivityCompat.requestPermissions(this, permissions, OWT_REQUEST_CODE);
    }

    /**
     * Zero cameras hides the row; otherwise the label shows the count, for example "2" on a device
     * with two cameras.
     */
    private void requestPermissionSucceed() {
        cameracount = Camera.getNumberOfCameras();
        if (cameracount == 0) {
            ll_camera.setVisibility(View.GONE);
        } else {
            tv_camera.setText(cameracount + "");
            ll_camera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0]
                    != PackageManager.PERMISSION_DENIED) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecorder();
                }
            } else {
                Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_SHORT).show();
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == OWT_REQUEST_CODE) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSucceed();
            }
        }
    }
}
