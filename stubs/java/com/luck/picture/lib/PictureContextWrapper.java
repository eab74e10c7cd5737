// Stand-in for com.luck.picture.lib.PictureContextWrapper (PictureSelector, not served here): a context whose resources use the given language.
package com.luck.picture.lib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.luck.picture.lib.language.PictureLanguageUtils;

public class PictureContextWrapper extends ContextWrapper {

    public PictureContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, int language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(PictureLanguageUtils.locale(language));
        return new PictureContextWrapper(context.createConfigurationContext(configuration));
    }
}
