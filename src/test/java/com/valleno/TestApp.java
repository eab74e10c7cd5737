package com.valleno;

/**
 * The app as Robolectric runs it (it takes Test + the manifest's application class): Retrofit picks
 * its platform from the VM's name and hands its callbacks to the main thread only on Dalvik, as on a
 * device; here it is told it runs on one, so the callbacks reach the main looper there too.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
