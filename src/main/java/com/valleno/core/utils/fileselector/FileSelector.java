/*
 * Collects file picker options as Intent extras under fixed keys and hands back the Intent for the
 * caller to start.
 */
package com.valleno.core.utils.fileselector;

import android.content.Context;
import android.content.Intent;

import com.valleno.core.utils.fileselector.fileselection.FsActivity;

import java.util.ArrayList;

/**
 * Builds the Intent that opens the file picker (FsActivity).
 */
public class FileSelector {

    /**
     * Each setter writes one extra and returns the builder, so calls chain; a repeated call
     * overwrites the earlier value.
     */
    public static class Builder {

        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, FsActivity.class);
        }

        public Builder setFileRoot(String fileRoot) {
            intent.putExtra("fileRoot", fileRoot);
            return this;
        }

        public Builder setIsMultiple(boolean isMultiple) {
            intent.putExtra("selector_is_multiple", isMultiple);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            intent.putExtra("maxCount", maxCount);
            return this;
        }

        public Builder setFilters(ArrayList<String> filters) {
            // Joins with commas, e.g. [".pdf", ".png"] becomes ".pdf,.png", the form FsActivity
            // splits into MIME types.
            intent.putExtra("uploadType", String.join(",", filters));
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
