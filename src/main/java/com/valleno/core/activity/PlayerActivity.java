/*
 * Plays one video, named by the "path" intent extra, in an ExoPlayer view with a back button. The
 * start method launches the screen, and BaseActivity's hooks call initWindow and initView, which
 * build the data source factory and the player. onNewIntent reuses both to switch the same
 * instance to a new path. The repeat mode follows the SP loop-play setting. onDestroy saves the
 * position, window and play flag into fields, then releases the player.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.network.HttpsUtil;

public class PlayerActivity  extends BaseActivity {

    PlayerView playerView;
    private boolean playWhenReady;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    LinearLayout ll_image_back;
    RelativeLayout rl_toolbar;
    SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    private void initView() {
        playerView = findViewById(R.id.video_view);
        ll_image_back = findViewById(R.id.ll_image_back);
        rl_toolbar = findViewById(R.id.rl_toolbar);
    }

    /**
     * These flags mean that when an instance is already on top, Android hands the intent to
     * onNewIntent instead of creating a new screen, so the new path replaces the current video.
     */
    public static void start(Context context, String path) {
        Intent starter = new Intent(context, PlayerActivity.class);
        starter.putExtra("path", path);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void initWindow() {
        window();
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_player;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        LogUtils.i("　111path===　"+getIntent().getStringExtra("path"));
        // The handshake setup runs before any data source or player is built, so it is in place
        // for the first request for the video.
        HttpsUtil.handleSSLHandshake();
        dataSourceFactory =
                new DefaultDataSourceFactory(getBaseContext(),
                        Util.getUserAgent(getBaseContext(), "meeting"));
        // Must run after the views are bound, because the player is attached to playerView.
        initializePlayer();
        ll_image_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Depends on initView having set player and dataSourceFactory first; prepare replaces the
        // old source and playback starts at once.
        super.onNewIntent(intent);
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(intent.getStringExtra("path")));
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        LogUtils.i("　222path===　"+intent.getStringExtra("path"));
    }

    private void initializePlayer() {
        player =
                new SimpleExoPlayer.Builder(getBaseContext())
                        .build();
        playerView.setPlayer(player);

        // On first creation these fields hold their defaults (false, window 0, position 0), so
        // playback begins at the start; playWhenReady is set to true again after prepare.
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);


        // This local factory has the same name as the field and hides it, so the field itself is
        // only read by onNewIntent.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getBaseContext(),
                        Util.getUserAgent(getBaseContext(), "meeting"));


        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource videoSource0 =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(getIntent().getStringExtra("path")));

        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(getIntent().getStringExtra("path")));

        // Prepare the player with the source.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // Runs after prepare. With REPEAT_MODE_ALL the video starts over when it ends; with
        // REPEAT_MODE_OFF it stops at the end.
        loopPlay();
    }

    private void loopPlay() {
        if (player != null) {
            if (SP.getLoopPlay()) {
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // These values are read before release, while the player still holds them. Setting
            // player to null afterwards makes a second call to releasePlayer, and any later
            // loopPlay, do nothing.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }
}
