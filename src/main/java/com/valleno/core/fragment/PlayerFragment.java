/*
 * Plays a media URL in an ExoPlayer view inside a parent VideoFragment. When the current user is
 * the room host, it reports play/pause state and seek position to the room through
 * HomeActivity.sendCmd. initPlayer builds the shared player field lazily on the UI thread and then
 * prepares a progressive source from the URL. play, pause, loopPlay and releasePlayer all act on
 * that same field. onDestroyView saves window, position and play flag, and the next player build
 * seeks back to them.
 */
package com.valleno.core.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.network.HttpsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends BaseFragment {
    /**
     * Set through setListener; it is called once at the end of init, so it must be set before the
     * views are bound or it is skipped.
     */
    private PlayerListener listener;
    PlayerView playerView;
    SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    /**
     * Snapshot saved in onDestroyView and passed to setPlayWhenReady/seekTo when a new player is
     * built; all start at zero/false for the first build.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;
    private boolean playWhenReady;
    LinearLayout ll_content;
    RadioButton rb_back;
    RadioButton tv_right;
    TextView tvTitle;

    //监听多媒体播放状态
    private Player.EventListener playerListener = new Player.EventListener() {
        // Reports only on STATE_READY, so buffering and ending transitions send nothing. The host
        // check requires a non-null host id equal to the user id; for a non-host nothing is sent.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState== Player.STATE_READY){
                if (SP.getHostId()!=null&&SP.getUserId().equals(SP.getHostId())) {
                    // playWhenReady true becomes "play", false becomes "pause", sent as
                    // plVideoState in an editRoom command.
                    String text = playWhenReady?"play":"pause";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userID", SP.getUserId());
                        jsonObject.put("plVideoState", text);

                        ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSeekProcessed() {
            // The player null check matters because this callback can arrive after onDestroyView
            // has released the player.
            if (SP.getHostId()!=null&&SP.getUserId().equals(SP.getHostId())&&player!=null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userID", SP.getUserId());
                    // Position is converted from milliseconds to whole seconds by integer
                    // division, e.g. 83500 ms is sent as 83.
                    jsonObject.put("currentTime", player.getCurrentPosition()/1000);

                    ((HomeActivity) getActivity()).sendCmd("setVideoTime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Playback errors are only printed; no retry or state change happens here.
            System.out.println("播放: onPlayerError  ");
        }
    };

    private void initView(View view) {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        playerView = (PlayerView) view.findViewById(R.id.video_view);
        rb_back = (RadioButton) view.findViewById(R.id.rb_back);
        tv_right = (RadioButton) view.findViewById(R.id.tv_right);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_player;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tv_right.setText(com.valleno.core.R.string.shut_down);
        tvTitle.setText(R.string.multimedia);
        // Called before any player is built, so later HTTPS media requests go through whatever
        // handshake setup HttpsUtil applies.
        HttpsUtil.handleSSLHandshake();
        // The close button stops playback first, then returns the parent to page 11. It then tells
        // the room to clear the file (empty plFile) and reset the tab through hostSyn.
        tv_right.setOnClickListener(v -> {
            releasePlayer();
            ((VideoFragment) getParentFragment()).switchFragment(false, 11, "");
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject.put("plFile", "");
                ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);

                jsonObject2.put("roomNav", "tabs");
                jsonObject2.put("act", "setTab");
                jsonObject2.put("tab", "");
                ((HomeActivity) getActivity()).sendCmd("hostSyn", jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Back only switches the parent page; playback continues and the room is not notified.
        rb_back.setOnClickListener(view1 -> {
            ((VideoFragment) getParentFragment()).switchFragment(false, 11, "");
        });
        if (listener != null) {
            listener.onPlayer();
        }
    }

    /**
     * The close button shows for the host or for a server-type user and is hidden for everyone
     * else. The change is posted to the UI thread so callers on other threads can use it.
     */
    public void initVisTurnOff() {
        if (getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(() -> {
            if ((SP.getHostId()!=null&&SP.getUserId().equals(SP.getHostId()))||ConstUtil.isServer.equals(SP.getUserType())) {
                tv_right.setVisibility(View.VISIBLE);
            } else {
                tv_right.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public interface PlayerListener {
        void onPlayer();
    }


    private void initializePlayer(String redirectedSessionUrl, boolean isTest) {
        LogUtils.i("  x上 path " + redirectedSessionUrl);
        // getActivity is null once the fragment is detached; returning here avoids the cast and
        // the runOnUiThread call.
        if (((HomeActivity) getActivity())==null){
            return;
        }
        ((HomeActivity) getActivity()).runOnUiThread(() -> {

            // The player and data source factory are built only once. Later calls reuse them and
            // only swap in a new media source.
            if (player == null) {
                player = new SimpleExoPlayer.Builder(getContext())
                        .build();

                playerView.setPlayer(player);

                player.setPlayWhenReady(playWhenReady);
                player.seekTo(currentWindow, playbackPosition);

                dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "meeting"));

                // Shows the second child of ll_content next to the player view; this needs the
                // layout to have at least two children.
                ll_content.getChildAt(1).setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
            }

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(redirectedSessionUrl));
            // Prepare the player with the source.
            player.prepare(mediaSource);
            // 设置是否自动播放
            if (isTest) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
            }
            // The event listener is added on every call, including calls that reuse an existing
            // player.
            player.addListener(playerListener);

            // A positive initPlayerTime from the activity overrides the start position and play
            // flag. It is then reset to 0/true so only the first load after it is set seeks there.
            if (((HomeActivity) getActivity()).initPlayerTime>0){
                playbackPosition = ((HomeActivity) getActivity()).initPlayerTime;
                playWhenReady = ((HomeActivity) getActivity()).initPlayerPlayed;
                player.setPlayWhenReady(playWhenReady);
                player.seekTo(currentWindow, playbackPosition);

                ((HomeActivity) getActivity()).initPlayerTime = 0;
                ((HomeActivity) getActivity()).initPlayerPlayed = true;
            }
            // Applied after every prepare so the repeat setting from SP always matches the current
            // source.
            loopPlay();
        });
    }

    public void play() {
        if (player!=null){
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // setPlayWhenReady(true) is issued only when isPlaying is false; pause below
                // mirrors this with the opposite check.
                if (!player.isPlaying()){
                    player.setPlayWhenReady(true);
                }
            });
        }
    }

    public void pause() {
        if (player!=null){
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (player.isPlaying()){
                    player.setPlayWhenReady(false);
                }
            });
        }
    }

    public void loopPlay() {
        if (player!=null) {
            if (SP.getLoopPlay()) {
                // REPEAT_MODE_ALL loops the whole timeline, which here is the single prepared
                // source.
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
        // Position, window and play flag are read before release so the next initializePlayer call
        // resumes from them; the field is then nulled so a fresh player is built.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();

            player.clearVideoSurface();
            player.release();
            player = null;
        }
    }

    /**
     * 释放多媒体
     */
    public void releasePlayer() {
        if (player != null) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                player.setPlayWhenReady(false);
                // stop(true) also resets the player and drops the media source, so a later
                // initPlayer must prepare a new source.
                player.stop(true);
            });
        }
    }

    public void initPlayer(String url,boolean isTest) {
        initializePlayer(url,isTest);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the player hides the parent's video views and shows the player. Hiding does the
        // reverse, using INVISIBLE so the layout keeps its space.
        if (!hidden){
            ((VideoFragment) getParentFragment()).showVideos(false);
            initVisTurnOff();
            if (getActivity()!= null) {
                getActivity().runOnUiThread(()-> {
                    if (playerView!=null){
                        playerView.setVisibility(View.VISIBLE);
                    }
                    ll_content.getChildAt(1).setVisibility(View.VISIBLE);
                });
            }
        }else {
            ((VideoFragment) getParentFragment()).showVideos(true);
            if (getActivity()!= null) {
                getActivity().runOnUiThread(() -> {
                    if (playerView!=null){
                        playerView.setVisibility(View.INVISIBLE);
                    }
                    ll_content.getChildAt(1).setVisibility(View.INVISIBLE);
                });
            }
        }
        LogUtils.i("===============多媒体  " + hidden);
    }
}
