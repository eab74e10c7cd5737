/*
 * Stores and reads the chosen language code through SP.
 */
package com.valleno.core.utils.language;

import android.content.Context;

import com.valleno.core.utils.common.SP;

/**
 * The app language by index, mapped as the base activities map it back: 0 "cn", 1 "tw", any other
 * "en". The screens apply it when they are next built.
 */
public class LocalManageUtil {

    public static void saveSelectLanguage(Context context, int select) {
        // Index 0 saves "cn" and 1 saves "tw", while 2 or -1 both save "en".
        SP.saveLanguage(select == 0 ? "cn" : select == 1 ? "tw" : "en");
    }

    public static String getSelectLanguage(Context context) {
        return SP.getLanguage();
    }
}
