/*
 * Opens MainActivity in its own task after the device finishes booting, when ConstUtil.isAio()
 * holds, isNotBootAio() does not, and the saved "mhd_cb_boot_up" flag in the "login" preferences
 * is true.
 */
package com.valleno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SPHelper;
import com.norradex.tcmeeting.MainActivity;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConstUtil.isNotBootAio()){
            return;
        }
        if(ConstUtil.isAio() && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            boolean autoStart = new SPHelper(context, "login").getBoolean("mhd_cb_boot_up");
            if (autoStart){
                Intent j = new Intent(context, MainActivity.class);
                j.setAction(Intent.ACTION_MAIN);
                j.addCategory(Intent.CATEGORY_LAUNCHER);
                // A receiver's Context is not an activity, so startActivity needs NEW_TASK here or
                // it throws.
                j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(j);
            }
        }
    }

    private void log(String s) {
        LogUtils.i("===================="+s);
    }
}
