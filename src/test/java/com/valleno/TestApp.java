/*
 * Prepares every Robolectric application instance around App.onCreate. The JVM-wide changes run
 * once, guarded by a static flag, and the per-instance resets run on every creation, after App has
 * set itself up. The Retrofit change loads retrofit2.Platform while the VM name property reads
 * Dalvik. The PATCH change rewrites HttpURLConnection's static array of allowed methods through
 * Unsafe.
 */
package com.valleno;

import androidx.core.content.FileProvider;

import com.valleno.core.utils.common.ContentUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app as Robolectric runs it (it takes Test + the manifest's application class) in each test,
 * with the host's differences from a device made good here, before App runs:
 * - Retrofit picks its platform from the VM's name and hands its callbacks to the main thread only
 *   on Dalvik, as on a device; here it is told it runs on one.
 * - Android's HttpURLConnection sends PATCH (the media server's REST); the JVM's refuses it.
 * - Each test is a new process for the app: the per-process state that App sets up once (the
 *   context SP and SPHelper read their preferences through), FileProvider's cached folders and
 *   the default EventBus would otherwise stay those of the first test. (The bus's main-thread
 *   poster, with a delivery pending when a test ends, would take no later post from a thread.)
 */
public class TestApp extends App {
    /**
     * Static, so it outlives one test's application and keeps the JVM-wide changes from being made
     * again in the same JVM.
     */
    private static boolean hostReady;

    @Override
    public void onCreate() {
        if (!hostReady) {
            androidRetrofit();
            runtimeAsAndroids();
            hostReady = true;
        }
        // App runs only after the host changes are in place, so its setup already finds the
        // platform and methods it expects.
        super.onCreate();
        ContentUtils.getInstance().init(this);
        try {
            java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Nulling the default instance makes the next EventBus.getDefault() create a new bus,
            // with no subscribers or pending deliveries from an earlier test.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading the class runs its static initializer, which chooses the platform from the
            // VM name. The property therefore only has to read Dalvik during this call.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally, so the rest of the JVM sees its real VM name even if loading
            // fails.
            System.setProperty("java.vm.name", vm);
        }
    }

    private static void runtimeAsAndroids() {
        try {
            java.lang.reflect.Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            // The array is a static final field, so it is read and written through Unsafe at its
            // static base and offset rather than with Field.set.
            java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Object base = unsafe.staticFieldBase(methods);
            long offset = unsafe.staticFieldOffset(methods);
            List<String> names = new ArrayList<>(Arrays.asList((String[]) unsafe.getObject(base, offset)));
            // Checked first so a repeated run adds PATCH only once. The new array keeps the
            // existing methods in their order and appends PATCH.
            if (!names.contains("PATCH")) names.add("PATCH");
            unsafe.putObject(base, offset, names.toArray(new String[0]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
