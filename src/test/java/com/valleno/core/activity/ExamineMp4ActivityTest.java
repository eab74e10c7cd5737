/*
 * Drives the MP4 viewing screen under Robolectric's media player shadows. Each test sets how the
 * player treats one path and collects every player the screen creates through the create listener.
 * It then opens the screen for that path and checks the player's state alongside what the screen
 * shows. AppHost.closeAll runs after each test, so no screen is carried into the next one.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamineMp4ActivityTest {

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void playsTheVideoAndShowsItsLengthAndPosition() {
        String path = "file:///sdcard/meeting.mp4";
        // The device's media engine: a video of 2 min 5 s at that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener fires once per player created, so players.get(0) below is the first player
        // the screen made; if the screen makes none, that call throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ExamineMp4Activity.start(RuntimeEnvironment.getApplication(), path);
        Activity screen = AppHost.startNext();
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // On a device the engine reports "prepared" through the looper after prepare() returns.
        player.invokePreparedListener();
        // 125000 ms is 2 min 5 s, which the screen writes as "/2:5" with no zero padding, while
        // the seek bar's maximum stays in raw milliseconds.
        assertTrue(AppHost.visibleTexts(screen).contains("/2:5"));
        assertEquals(125000, ((SeekBar) screen.findViewById(R.id.seek)).getMax());

        // After 65000 ms of simulated time the position is 65 s, so the time text must start with
        // "1:".
        AppHost.idle(65000);
        TextView position = screen.findViewById(R.id.tv_time);
        AppHost.waitFor("the position", () -> position.getText().toString().startsWith("1:"));
    }

    @Test
    public void aVideoThatCannotBeOpenedIsNotStartedAndSaysSo() {
        String path = "file:///sdcard/missing.mp4";
        // Setting this path as the data source throws IOException, so the screen must report the
        // failure instead of starting playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such file"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ExamineMp4Activity.start(RuntimeEnvironment.getApplication(), path);
        AppHost.startNext();
        assertEquals("The video cannot be played", ShadowToast.getTextOfLatestToast());
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
