/*
 * Sets up the shared EGL helper singleton with the application context once per process, before
 * any activity starts.
 */
package com.valleno;

import android.app.Application;

import com.valleno.core.utils.LogUtil;
import com.valleno.core.utils.common.EglBaseUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EglBaseUtils.getInstance().init(this);
    }

    private void read() {
        new Thread(() -> LogUtil.getInstance().init(getApplicationContext()))
                .start();
    }
}
