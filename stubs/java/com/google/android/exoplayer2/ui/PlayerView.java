// Stand-in for com.google.android.exoplayer2.ui.PlayerView (ExoPlayer, not served here): a FrameLayout that holds its player and shows no video,
// with the default controls: play or pause, rewind 5 s, fast forward 15 s and the position.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.Locale;

public class PlayerView extends FrameLayout implements Player.EventListener {
    private Player player;
    private final Button play, pause;
    private final TextView position;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout controls = new LinearLayout(context);
        play = button(controls, "Play", v -> player.setPlayWhenReady(true));
        pause = button(controls, "Pause", v -> player.setPlayWhenReady(false));
        button(controls, "Rewind", v -> player.seekTo(player.getCurrentWindowIndex(), Math.max(0, player.getCurrentPosition() - 5000)));
        button(controls, "Fast forward", v -> player.seekTo(player.getCurrentWindowIndex(), player.getCurrentPosition() + 15000));
        position = new TextView(context);
        controls.addView(position);
        // The controls always stay shown; ExoPlayer's hide after a timeout and return on touch.
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        update();
    }

    private Button button(LinearLayout controls, String text, View.OnClickListener click) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(v -> {
            if (player != null) click.onClick(v);
        });
        controls.addView(b);
        return b;
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(this);
        this.player = player;
        if (player != null) player.addListener(this);
        update();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        post(this::update);
    }

    @Override
    public void onSeekProcessed() {
        post(this::update);
    }

    private void update() {
        boolean playing = player != null && player.isPlaying();
        play.setVisibility(playing ? GONE : VISIBLE);
        pause.setVisibility(playing ? VISIBLE : GONE);
        long s = player == null ? 0 : player.getCurrentPosition() / 1000;
        // Refreshed only on state changes and seeks, so the time stands still during play;
        // ExoPlayer's controls tick it and also show the duration.
        position.setText(String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60));
    }
}
