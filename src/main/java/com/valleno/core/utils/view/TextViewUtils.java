/*
 * Builds styled resource text for a TextView with one styled range.
 */
package com.valleno.core.utils.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextViewUtils {

    /**
     * Sets the string resource on textView, styling the characters from start to end (-1 for
     * either means the text's own bound) with the colour resource, the size in sp, an underline if
     * asked, and the extra span what unless it is null.
     */
    public static void setSpan(Context context, TextView textView, int textRes, boolean underline, int colorRes,
                               int start, int end, int textSizeSp, Object what) {
        SpannableString span = new SpannableString(context.getString(textRes));
        // With text "Agree to terms", start 9 and end -1 give from 9 and to 14, styling "terms";
        // setSpan throws if to passes the length or falls before from.
        int from = start < 0 ? 0 : start;
        int to = end < 0 ? span.length() : end;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range unstyled.
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), from, to, flags);
        // The true flag counts the size in density-independent pixels.
        span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), from, to, flags);
        if (underline) {
            span.setSpan(new UnderlineSpan(), from, to, flags);
        }
        if (what != null) {
            span.setSpan(what, from, to, flags);
        }
        textView.setText(span);
    }
}
