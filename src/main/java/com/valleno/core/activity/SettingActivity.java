/*
 * Screen for editing audio and video publishing settings, which are stored through SP, with a
 * microphone level test. Setup binds the views, hides rows according to flags in the saved room
 * JSON, and fills the fields from SP. Tapping a setting field opens a SettingDialog with a type
 * code from 0 to 6; its callback writes the chosen text and then saves every field. The switches
 * save as soon as they change. The microphone test starts and stops AudioRecorder, whose Handler
 * messages set the level of the microphone icon drawable. The camera row depends on both camera
 * and audio permissions being granted.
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
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;
import com.valleno.core.view.dialog.SettingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements EasySwitchButton.OnOpenedListener, View.OnClickListener {
    RadioButton tvVideoSettingsYes, tvVideoFrameRate, tvVideoX, tvVideoK, tvConfirm, tv_screen_k, tv_screen_x;
    TextView tv_detection, tv_echo, tvDefaultNo, tv_camera;
    ImageView iv_microphone;
    EasySwitchButton switchVideo, switchAudio, switch_echo;
    LinearLayout ll_camera,ll_video_frame_rate;
    private JSONObject jsonRoom = new JSONObject();
    private Drawable drawable;
    private SettingDialog audioAndVideoSettingsDialog;
    private boolean recording = false;
    /**
     * Handles level messages from the recorder: what 1 applies arg1 as the drawable level, and
     * what 2 resets the level to 0. The drawable is assigned in initDetection, which runs before
     * the test button can start recording.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The value divided by 50 appears only in the log; the drawable gets the raw
                    // arg1, and Android drawable levels run from 0 to 10000.
                    Log.e("TAG", "-----" + msg.arg1 + "   " + (msg.arg1 / 50));
                    drawable.setLevel(msg.arg1);
                    break;
                case 2:
                    drawable.setLevel(0);
                    break;
            }
            return true;
        }
    });
    /**
     * Stays 0 until requestPermissionSucceed runs. It is passed to the camera dialog (type 6).
     */
    int cameracount=0;
    private void initView() {

        // optString returns "" for a missing key, so the frame-rate and bitrate rows stay visible
        // unless the room JSON holds exactly the string "1".
        jsonRoom = SP.getRoomJson();
        tvVideoSettingsYes = findViewById(R.id.tv_video_settings_yes);
        tvVideoFrameRate = findViewById(R.id.tv_video_frame_rate);
        tvVideoX = findViewById(R.id.tv_video_x);
        tvVideoK = findViewById(R.id.tv_video_k);
        switchVideo = findViewById(R.id.switch_video);
        switchAudio = findViewById(R.id.switch_audio);
        switch_echo = findViewById(R.id.switch_echo);
        tv_echo = findViewById(R.id.tv_echo);
        tvDefaultNo = findViewById(R.id.tv_default_no);
        tvConfirm = findViewById(R.id.tv_confirm);
        tv_screen_x = findViewById(R.id.tv_screen_x);
        tv_screen_k = findViewById(R.id.tv_screen_k);
        tv_camera = findViewById(R.id.tv_camera);
        ll_camera = findViewById(R.id.ll_camera);
        ll_video_frame_rate = findViewById(R.id.ll_video_frame_rate);
        // initView runs on the UI thread, so runOnUiThread executes this block at once rather than
        // queueing it.
        getActivity().runOnUiThread(() -> {
            if("1".equals(jsonRoom.optString("hideFps"))) {
                ll_video_frame_rate.setVisibility(View.GONE);
            }
            if("1".equals(jsonRoom.optString("hideKbps"))){
                tvVideoK.setVisibility(View.GONE);
                tv_screen_k.setVisibility(View.GONE);
            }
            if (ConstUtil.isReverse()) {
                tv_echo.setVisibility(View.GONE);
                switch_echo.setVisibility(View.GONE);
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run first: it binds the switches and text fields that the listener setup and
        // getTheDefault use below.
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
        // Needs iv_microphone, which is bound a few lines above.
        initDetection();
        // Comes last because requestPermissionSucceed touches ll_camera and tv_camera, which must
        // already be bound.
        requestPermission();
    }

    @Override
    protected void initData() {

    }


    /**
     * Each setting field maps to a dialog type code, and the same codes select the branch in the
     * initDialog callback.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_video_settings_yes) {
            initDialog(0);
        } else if (v.getId() == R.id.tv_video_frame_rate) {
            initDialog(1);
        } else if (v.getId() == R.id.tv_video_x) {
            initDialog(2);
        } else if (v.getId() == R.id.tv_video_k) {
            initDialog(3);
        } else if (v.getId() == R.id.tv_default_no) {
            initDefault();
        } else if (v.getId() == R.id.tv_screen_x) {
            initDialog(4);
        } else if (v.getId() == R.id.tv_screen_k) {
            initDialog(5);
        } else if (v.getId() == R.id.tv_camera) {
            initDialog(6);
        } else if (v.getId() == R.id.tv_confirm) {
            // Saves the displayed values before posting, so any receiver that reads SP sees the
            // new settings.
            initSp();
            EventBus.getDefault().post(new EventUserList(6, true,true,false));
            showToast(getString(R.string.set_successfully));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserList event) {
        // A type 6 event with isReceive set reloads the displayed values from SP.
        if (event.type == 6) {
            if(event.isReceive){
                getTheDefault();
            }
        }
    }

    /**
     * 获取默认配置
     */
    private void getTheDefault() {
        // The camera field is not loaded here; requestPermissionSucceed fills it from the device
        // camera count.
        tvVideoSettingsYes.setText(SP.getVp());
        tvVideoFrameRate.setText(SP.getRate());
        tvVideoX.setText(SP.getHW());
        tvVideoK.setText(SP.getKB());
        tv_screen_x.setText(SP.getScreenHW());
        tv_screen_k.setText(SP.getScreenKB());
        this.switchAudio.setStatus(SP.getPublishAudio());
        this.switchVideo.setStatus(SP.getPublishVideo());
        this.switch_echo.setStatus(SP.getEcho());
    }

    /**
     * 设置默认配置
     */
    private void initDefault() {
        // Sets fixed factory values, then initSp persists them. The switches are handled
        // separately because initSp covers only the text fields. The camera field is left
        // unchanged.
        tvVideoSettingsYes.setText("VP8");
        tvVideoFrameRate.setText("24");
        tvVideoX.setText("640x480");
        tvVideoK.setText("64KB/S");
        tv_screen_x.setText("1280x720");
        tv_screen_k.setText("160KB/S");
        initSp();
        this.switchAudio.setStatus(true);
        this.switchVideo.setStatus(true);
        this.switch_echo.setStatus(true);
        // Writes the switch states to SP directly rather than relying on the switch listener to do
        // it.
        SP.savePublishVideo(true);
        SP.savePublishAudio(true);
        SP.saveEcho(true);
    }

    /**
     * 设置sp缓存
     */
    private void initSp() {
        // Saves all six text fields together, so a single dialog choice also rewrites the others.
        // The values are the displayed strings, for example "640x480" or "64KB/S".
        SP.saveVp(tvVideoSettingsYes.getText().toString());
        SP.saveRate(tvVideoFrameRate.getText().toString());
        SP.saveHW(tvVideoX.getText().toString());
        SP.saveKB(tvVideoK.getText().toString());
        SP.saveScreenKB(tv_screen_k.getText().toString());
        SP.saveScreenHW(tv_screen_x.getText().toString());
    }

    /**
     * 显示选择
     */
    private void initDialog(int type) {
        // A new dialog is built on each tap, and the field keeps only the latest one.
        audioAndVideoSettingsDialog = new SettingDialog(this).builder();
        if(type==6){
            audioAndVideoSettingsDialog.setNum(cameracount);
        }
        audioAndVideoSettingsDialog.setType(type);
        audioAndVideoSettingsDialog.setOnClickListener(new SettingDialog.OnClickListener() {
            @Override
            public void onClickContent(int position, String content, int type, String kb) {
                //判断是什么（点的什么设置）
                switch (type) {
                    case 0:
                        tvVideoSettingsYes.setText(content);
                        break;
                    case 1:
                        tvVideoFrameRate.setText(content);
                        break;
                    case 2:
                        tvVideoX.setText(content);
                        tvVideoK.setText(kb);
                        break;
                    case 3:
                        tvVideoK.setText(content);
                        break;
                    case 4:
                        tv_screen_x.setText(content);
                        tv_screen_k.setText(kb);
                        break;
                    case 5:
                        tv_screen_k.setText(content);
                        break;
                    case 6:
                        tv_camera.setText(content);
                        // The chosen text is parsed as a camera index; text that is not numeric
                        // makes Integer.valueOf throw NumberFormatException.
                        int position2=Integer.valueOf(content);
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(position2, info);
                        // For a back-facing camera, the camera is opened and released at once. Any
                        // exception is printed and the choice is kept.
                        if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                            try {
                                Camera camera = Camera.open(position2);
                                camera.release();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Runs after every selection, so each choice is in SP before Confirm is pressed.
                initSp();
            }
        });
        audioAndVideoSettingsDialog.show();
    }

    @Override
    public void onChecked(View view, boolean isChecked) {
        // The audio branch also posts type 12 with both publish flags read back from SP. The video
        // and echo branches only save.
        if (view.getId() == R.id.switch_audio) {
            SP.savePublishAudio(isChecked);
            //修改成员列表中的图标状态
            EventBus.getDefault().post(new EventUserList(12, SP.getPublishAudio(), SP.getPublishVideo(),false));
        } else if (view.getId() == R.id.switch_video) {
            SP.savePublishVideo(isChecked);
        } else if (view.getId() == R.id.switch_echo) {//回声消除
            SP.saveEcho(isChecked);
        }
    }

    /**
     * 开始录音
     */
    private void startRecorder() {
        tv_detection.setText(R.string.stop_testing);
        AudioRecorder.getInstance().start(handler);
        // The flag is flipped rather than set, so startRecorder and stopRecorder must alternate.
        // The click handler picks between them by reading this flag.
        recording = !recording;
    }

    /**
     * 停止录音
     */
    private void stopRecorder() {
        tv_detection.setText(R.string.detection_microphone);
        AudioRecorder.getInstance().stop();
        recording = !recording;
    }

    @Override
    protected void onDestroy() {
        // Stops an active test before teardown. Removing all messages afterwards drops level
        // updates that are still queued for the drawable.
        if (recording) {
            stopRecorder();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 麦克风测试
     */
    private void initDetection() {
        drawable = iv_microphone.getDrawable();
        tv_detection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        tv_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有录音权限
                if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    //执行动态申请权限逻辑
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    // With the permission held, each tap switches the test between running and
                    // stopped.
                    if (!recording) {
                        startRecorder();
                    } else {
                        stopRecorder();
                    }
                }
            }
        });
    }

    /**
     * If either camera or audio is missing, both are requested together under code 100 and the
     * method returns; the camera row is then set up in onRequestPermissionsResult. If both are
     * already granted, the camera row is set up at once.
     */
    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 100);
                return;
            }
        }
        requestPermissionSucceed();
    }

    /**
     * 权限申请完成的逻辑
     */
    private void requestPermissionSucceed() {
        // The row shows the count as text, so a device with 2 cameras displays "2". The dialog
        // later replaces this with the chosen index.
        cameracount=Camera.getNumberOfCameras();
        if(cameracount==0){
            ll_camera.setVisibility(View.GONE);
        }else{
            tv_camera.setText(cameracount+"");
            ll_camera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 权限申请完成回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from the microphone test button. An empty result array, as from a cancelled
        // request, is treated as a denial; a grant starts recording straight away.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_SHORT).show();
                //判断是否勾选禁止后不再询问
                boolean shouldShowRequestPermissionRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(SettingActivity.this
                                , Manifest.permission.RECORD_AUDIO);
                if (shouldShowRequestPermissionRationale) {
                    //什么都不用做
                } else {
                    //需要到设置里面手动开启权限
                    Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_SHORT).show();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //执行自己的逻辑
                startRecorder();
            }
        } else if (requestCode == 100) {
            // Code 100 continues only when both results are present and granted; in every other
            // case the camera row keeps its layout default.
            if (grantResults.length != 2) {
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            requestPermissionSucceed();
        }
    }


}
