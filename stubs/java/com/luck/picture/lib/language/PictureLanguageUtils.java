// Stand-in for com.luck.picture.lib.language.PictureLanguageUtils (PictureSelector, not served here): applies the language to a context's resources.
package com.luck.picture.lib.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class PictureLanguageUtils {

    /** 0 is simplified Chinese, 1 traditional Chinese, anything else English. */
    public static Locale locale(int language) {
        // Codes the library maps to other languages all fall to English here.
        return language == 0 ? Locale.SIMPLIFIED_CHINESE : language == 1 ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
    }

    public static void setAppLanguage(Context context, int language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
