/*
 * Tests BootReceiver's decision to launch MainActivity. The boot helper sets the device model,
 * saves the boot-up option in the "login" preferences, delivers one broadcast straight to a new
 * receiver and returns the activity it asked for, or null. Each negative case changes exactly one
 * input of the positive case: the model twice, then the option, then the action.
 */
package com.valleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norradex.tcmeeting.MainActivity;
import com.valleno.core.utils.common.SPHelper.ContentValue;
import com.valleno.core.utils.common.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot(String model, boolean bootUp, String action) {
        ShadowBuild.setModel(model);
        // Saves the boot-up option under the same preferences name and key that the receiver
        // reads, overwriting the previous case's value.
        new SPHelper(app, "login").save(new ContentValue("mhd_cb_boot_up", bootUp));
        new BootReceiver().onReceive(app, new Intent(action));
        // getNextStartedActivity removes the intent it returns, so each call sees only what that
        // one broadcast started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startsTheAppAtBootOnAnAioDeviceWithTheBootUpOptionSaved() {
        Intent started = boot("rk3288", true, Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The mask checks only NEW_TASK among the intent's flags; starting an activity from a
        // receiver's context needs that flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void doesNothingOffAnAioDeviceOnTheExcludedModelWithoutTheOptionOrOnAnotherBroadcast() {
        assertNull(boot("Pixel", true, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot("i-5200", true, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot("rk3288", false, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot("rk3288", true, Intent.ACTION_SCREEN_ON));
    }
}
