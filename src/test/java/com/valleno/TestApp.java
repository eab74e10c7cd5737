package com.valleno;

import androidx.core.content.FileProvider;

import com.valleno.core.utils.common.ContentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app as Robolectric runs it (it takes Test + the manifest's application class) in each test,
 * with the host's differences from a device made good here, before App runs:
 * - Retrofit picks its platform from the VM's name and hands its callbacks to the main thread only
 *   on Dalvik, as on a device; here it is told it runs on one.
 * - Android's HttpURLConnection sends PATCH (the media server's REST); the JVM's refuses it. And
 *   java.io is open to Robolectric, which closes an AssetFileDescriptor (the ringtone) through
 *   FileDescriptor's private field.
 * - Each test is a new process for the app: the per-process state that App sets up once (the
 *   context SP and SPHelper read their preferences through) and FileProvider's cached folders
 *   would otherwise stay those of the first test.
 */
public class TestApp extends App {
    private static boolean hostReady;

    @Override
    public void onCreate() {
        if (!hostReady) {
            androidRetrofit();
            runtimeAsAndroids();
            hostReady = true;
        }
        super.onCreate();
        ContentUtils.getInstance().init(this);
        try {
            java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static void runtimeAsAndroids() {
        try {
            java.lang.reflect.Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Object base = unsafe.staticFieldBase(methods);
            long offset = unsafe.staticFieldOffset(methods);
            List<String> names = new ArrayList<>(Arrays.asList((String[]) unsafe.getObject(base, offset)));
            if (!names.contains("PATCH")) names.add("PATCH");
            unsafe.putObject(base, offset, names.toArray(new String[0]));
            java.lang.reflect.Field lookup = java.lang.invoke.MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            ((java.lang.invoke.MethodHandles.Lookup) unsafe.getObject(unsafe.staticFieldBase(lookup), unsafe.staticFieldOffset(lookup)))
                    .findVirtual(Module.class, "implAddOpensToAllUnnamed", java.lang.invoke.MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
}
