/*
 * Tests the settings screen opened from the login screen, reusing LoginActivityTest's server setup
 * and helpers. setUp keeps the server's port so that expected addresses can be built from it.
 * settings() taps the settings entry, skips any started intent without a component, and opens the
 * screen the login screen asked for. The tests cover changing the server address, switching
 * language, which restarts the login screen, and an update whose APK is downloaded but refused at
 * install.
 */
package com.valleno.core.activity;

import static com.valleno.core.activity.LoginActivityTest.meeting;
import static com.valleno.core.activity.LoginActivityTest.open;
import static com.valleno.core.activity.LoginActivityTest.type;
import static com.valleno.core.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** domain.xml offering version 2.0 (the app is 1.0). */
    public static final String NEWER_VERSION = "{\"domain\":{\"apk\":{\"upgrade\":\"true\",\"version\":\"2.0\"}}}";
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LoginActivityTest.serverAtStub(app);
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /**
     * Taps the login screen's settings and returns the settings screen it opened for a result
     * (passing over the permission request that the login screen's own update offer may start).
     */
    private Activity settings(Activity login, Intent[] request) {
        login.findViewById(R.id.tv_setting).performClick();
        // If the tap started no intent with a component, the loop reaches a null intent and
        // throws.
        do {
            request[0] = shadowOf(app).getNextStartedActivity();
        } while (request[0].getComponent() == null);
        return AppHost.start(request[0]);
    }

    @Test
    public void setsTheServerAddressWhoseDomainXmlAnswersAndRefusesOneThatAnswersNothing() throws Exception {
        Activity login = open(app);
        Intent[] request = new Intent[1];
        Activity setUp = settings(login, request);
        assertEquals("127.0.0.1:" + port, ((TextView) setUp.findViewById(R.id.et_content)).getText().toString());
        type(setUp, R.id.et_content, "127.0.0.1:1");
        setUp.findViewById(R.id.tv_right).performClick();
        waitForToast(setUp.getString(R.string.etServerError));
        assertFalse(setUp.isFinishing());

        // localhost with the same port reaches the same server under another name, which makes the
        // change observable in the preference and in httpRoot.
        type(setUp, R.id.et_content, "localhost:" + port);
        setUp.findViewById(R.id.tv_right).performClick();
        AppHost.waitFor("the address to be saved", setUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        assertEquals("localhost:" + port, new SPHelper(app, "login").getString("import"));
        shadowOf(login).receiveResult(request[0], Activity.RESULT_OK, shadowOf(setUp).getResultIntent());
        AppHost.waitFor("the new server", () -> ConstUtil.httpRoot.equals("https://localhost:" + port));
        LoginActivityTest.fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("https://localhost:" + port, meeting(app).getStringExtra("httpsServer"));
    }

    @Test
    public void choosingALanguageSavesItAndBuildsTheScreensAgainInIt() {
        Activity login = open(app);
        Activity setUp = settings(login, new Intent[1]);
        setUp.findViewById(R.id.rb_language).performClick();
        // Choosing Chinese saves "tw", finishes the login screen and starts it again, so the new
        // screen is built in the locale zh-TW, where the login button reads 登入.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Chinese).performClick();
        assertEquals("tw", SP.getLanguage());
        assertTrue(login.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        Activity relogin = AppHost.start(again);
        assertEquals(Locale.TRADITIONAL_CHINESE.getLanguage(), relogin.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("TW", relogin.getResources().getConfiguration().getLocales().get(0).getCountry());
        assertEquals("登入", ((TextView) relogin.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndRefusesOneNotSignedAsTheApp() throws Exception {
        StubServerProcess.reset(NEWER_VERSION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity setUp = settings(open(app), new Intent[1]);
        // With a newer version on the server, the update box is visible on the settings screen.
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.tv_update_box).getVisibility());
        setUp.findViewById(R.id.tv_update_immediately).performClick();
        // A short idle lets the update dialog appear before it is read.
        AppHost.idle(100);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Bug fixes", ((TextView) update.findViewById(R.id.tv_message)).getText().toString());
        update.findViewById(R.id.tv_update).performClick();
        // Installation fails with a toast, yet the APK stays in the external files dir and matches
        // the served file byte for byte.
        waitForToast(setUp.getString(R.string.installation_failed));
        File apk = new File(setUp.getExternalFilesDir(null), setUp.getString(R.string.app_name) + ".apk");
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("project.dir"), "stubs/data/www/download/tcmeeting.apk")), Files.readAllBytes(apk.toPath()));
    }
}
