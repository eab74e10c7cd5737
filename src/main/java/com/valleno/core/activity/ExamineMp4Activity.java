/*
 * Plays the video named by the "path" extra on a SurfaceView with a MediaPlayer. initView creates
 * the player, sets its source, and registers this class as the surface callback. It then prepares
 * the player synchronously, installs the prepared listener, and starts playback. When the prepared
 * listener runs, it sets looping, the seek bar range and the total-length label. It also starts a
 * timer that copies the current position to the seek bar and time label every 100 ms. onDestroy
 * releases the player and nulls it before cancelling the timer; the queued UI updates check for
 * that null.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.bsae.BaseActivity;
import com.valleno.core.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ExamineMp4Activity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback{
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ImageView iv_fill,iv_cancel,iv_pause,iv_speaker;
    private SeekBar seek;
    private SurfaceHolder surfaceHolder;
    /**
     * Playback position in milliseconds, refreshed by the timer task.
     */
    private int currentPosition=0;//当前位置
    /**
     * Total length in milliseconds, which is also used as the seek bar's maximum.
     */
    private int duration;//视频总时间
    private boolean flagStrat;
    private boolean isSpeaker = false;
    private Timer timer;
    private StringBuilder sb;
    private TextView tv_time,tv_length;
    public static void start(Context context, String path) {
        // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context. CLEAR_TOP
        // together with SINGLE_TOP reuses an existing instance on top instead of stacking a new
        // one.
        Intent intent = new Intent(context, ExamineMp4Activity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_examine_mp4;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        iv_cancel=findViewById(R.id.iv_cancel);
        iv_pause=findViewById(R.id.iv_pause);
        iv_speaker=findViewById(R.id.iv_speaker);
        iv_fill=findViewById(R.id.iv_fill);
        tv_time=findViewById(R.id.tv_time);
        seek=findViewById(R.id.seek);
        tv_length=findViewById(R.id.tv_length);
        iv_fill.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_speaker.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        seek.setOnSeekBarChangeListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(getIntent().getStringExtra("path")));
            surfaceHolder = surfaceView.getHolder();
            // The callback is registered before prepare so that surfaceCreated can attach the
            // display whenever the surface becomes available.
            surfaceHolder.addCallback(this);
            mediaPlayer.prepare();
            initPlayer();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(getString(R.string.play_failed));
        }
    }

    private void initPlayer() {
        // The prepared listener is set only after the synchronous prepare() call above has
        // returned.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.setLooping(true);
                flagStrat=true;
                duration= mediaPlayer.getDuration();
                // For example, a duration of 125000 ms gives minute 2 and second 5, and the label
                // reads "/2:5"; seconds are not zero-padded.
                int minute = duration / 1000 / 60;
                int second = duration / 1000 % 60;
                int a= duration / 1000 % 60 / 60;
                tv_length.setText("/"+minute + ":" + second);
                // Because the maximum is in milliseconds, seek bar progress maps directly to a
                // seekTo position.
                seek.setMax(duration);
                timer=new Timer();
                // The task starts with no delay and repeats every 100 ms on the timer thread. It
                // posts its work to the UI thread because it touches views.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy sets mediaPlayer to null, so updates already queued
                                // when the screen closes do nothing.
                                if (mediaPlayer!=null){
                                    currentPosition=mediaPlayer.getCurrentPosition();
                                    seek.setProgress(currentPosition);
                                    int minute = currentPosition / 1000 / 60;
                                    int second = currentPosition / 1000 % 60;
                                    int a= currentPosition / 1000 % 60 / 60;
                                    sb = new StringBuilder();
                                    sb.append(minute + ":" + second);
                                    LogUtils.e(sb+"  "+minute + "." + second+""+a);
                                    tv_time.setText(sb);
                                }
                            }
                        });
                    }
                },0,100);
            }
        });
    }



    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Muting sets both the left and right channel gains to zero; OpenVolume restores both to full.
     */
    private void CloseVolume(){
        mediaPlayer.setVolume(0f,0f);
    }
    private void OpenVolume(){
        mediaPlayer.setVolume(1.0f,1.0f);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking happens only when the finger is released, not during dragging; progress is already
     * in milliseconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        mediaPlayer.seekTo(progress);

    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Playback can begin in initView before the surface exists; the video output is attached
        // here once it does.
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onDestroy() {
        if (mediaPlayer!=null){
            // stop() is called only while the player is playing, and release() is called in every
            // case.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        // The timer is created in the prepared listener, so it may still be null here.
        if (null != timer) timer.cancel();
        super.onDestroy();
    }
}
