/*
 * Runs the system document picker and turns its answer into a path the app can read as a file.
 * onCreate builds the picker Intent from the extensions, onActivityResult takes the chosen Uri,
 * and localPath either uses a file Uri's path or copies the content into the cache. The activity
 * finishes after every answer, with RESULT_OK only when a path was made.
 */
package com.valleno.core.utils.fileselector.fileselection;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user pick one file with the system picker, limited to the extensions of the
 * "uploadType" extra (".pdf,.png,..."). The result holds its local path in the string list
 * "selector_bundle_paths"; a picked document that is no local file is first copied, under its
 * name, into the cache folder.
 */
public class FsActivity extends Activity {

    private static final int PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the picker is already open and its answer still arrives, so it is
            // not launched twice.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("*/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        ArrayList<String> mimeTypes = new ArrayList<>();
        String uploadType = getIntent().getStringExtra("uploadType");
        for (String type : (uploadType == null ? "" : uploadType).split(",")) {
            // ".pdf" becomes "pdf" and maps to "application/pdf"; extensions the system does not
            // know are dropped, and if none remain no MIME limit is set and any file can be
            // picked.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.trim().replace(".", ""));
            if (mime != null) {
                mimeTypes.add(mime);
            }
        }
        if (!mimeTypes.isEmpty()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        startActivityForResult(pick, PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? localPath(data.getData()) : null;
        if (path != null) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_bundle_paths", paths));
        }
        // Without setResult the caller gets RESULT_CANCELED, as for a cancelled pick or a failed
        // copy.
        finish();
    }

    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // getName keeps only the last path part, so the copy lands directly in the cache folder; a
        // file of the same name there is replaced.
        File file = new File(getCacheDir(), new File(String.valueOf(name)).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e("FsActivity", e.toString());
            return null;
        }
    }
}
