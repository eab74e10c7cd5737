// Stand-in for org.sufficientlysecure.htmltextview.HtmlHttpImageGetter (not served here): fetches each <img> over HTTP(S) and shows it in the TextView once loaded.
package org.sufficientlysecure.htmltextview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                Drawable image = Drawable.createFromStream(in, source);
                if (image == null) {
                    return;
                }
                container.post(() -> {
                    drawable.addLevel(1, 1, image);
                    drawable.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    drawable.setLevel(1);
                    container.setText(container.getText());
                });
            } catch (IOException e) {
                // The image stays empty, as a broken one does in a browser.
            }
        }).start();
        return drawable;
    }
}
