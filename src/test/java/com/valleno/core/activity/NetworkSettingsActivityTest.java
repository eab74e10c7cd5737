/*
 * Drives the network settings screen against the stub server. The test types the stub's address,
 * taps the confirm view and waits until the screen finishes once the server's domain.xml has been
 * fetched. It then checks the three result extras and starts the same screen again to see the
 * address it kept. AppHost.closeAll after each test keeps one test's screens from carrying into
 * the next.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsActivityTest {

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void resolvesTheTypedServerAndReturnsIt() {
        String server = "127.0.0.1:" + StubServerProcess.port();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NetworkSettingsActivity.class);
        Activity settings = AppHost.start(open);
        ((EditText) settings.findViewById(R.id.et_server)).setText(server);
        settings.findViewById(R.id.tv_yse).performClick();
        // The screen finishes only after its asynchronous lookup, and waitFor polls isFinishing
        // until then; reading the result earlier would find none.
        AppHost.waitFor("the server's domain.xml", settings::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(server, result.getStringExtra("server"));
        assertEquals("https://" + server, result.getStringExtra("httpsProxy"));
        assertEquals("proxy.jsp", result.getStringExtra("proxy"));
        // The reopening intent carries no extras, so the address shown here must have been kept by
        // the screen itself.
        assertEquals(server, ((EditText) AppHost.start(open).findViewById(R.id.et_server)).getText().toString());
    }
}
