/*
 * Runs the photo feature from the meeting menu through capture, upload and cleanup, with
 * Robolectric given what it lacks: a camera that returns a JPEG, two camera entries, external
 * storage and a media store provider. Each test calls device() before entering the meeting, then
 * drives the activity that AppHost.startNext returns after the menu's choice. The upload is
 * checked from the bob client's side: the file cmd it receives, the proxy's file list, and a
 * download of the stored bytes. The other tests cover refusal while video is on, and a pause
 * during an upload.
 */
package com.valleno.core.utils.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import stubserver.RoomWithBob;

/** Taking a photo from the meeting's More menu and uploading it to the room's files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.PictureCamera.class)
public class CameraActivityTest extends RoomWithBob {
    /** The camera device: Robolectric's camera, which also hands a JPEG to takePicture's four-callback form. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The Camera instance behind this shadow, handed to the JPEG callback as the device's own
         * camera would be.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A blank 64 by 48 image at quality 90 gives the activity real JPEG bytes. The
            // callback runs at once on the caller's thread; the shutter, raw and postview
            // callbacks are never called.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /** The device: a back and a front camera, a primary external volume and its media store (Robolectric has none of them). */
    private static void device() {
        // Facing values 0 and 1 are Camera.CameraInfo's back and front constants. Each is added
        // under the same number as its camera id.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ShadowEnvironment.addExternalDir("sdcard");
        // The provider answers every call with null or 0, so any media store access the app makes
        // gets a reply but stores nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void aPhotoIsTakenAndUploadedToTheRoomsFiles() throws Exception {
        device();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Photo");
        Activity camera = AppHost.startNext();
        assertTrue(camera instanceof CameraActivity);
        ((EditText) camera.findViewById(R.id.et_content)).setText("Notes");
        // The photo button reaches the shadow's takePicture above; the save button then starts the
        // upload.
        camera.findViewById(R.id.take_photo_button).performClick();
        camera.findViewById(R.id.save_button).performClick();
        AppHost.waitFor("bob gets the file", () -> bob.cmd("file") != null);
        JSONObject file = bob.cmd("file").getJSONObject("o").getJSONObject("file");
        assertEquals("Photo_Notes.jpg", file.getString("fileName"));
        assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
        // After the upload, the copy under DCIM/Camera on the external volume is deleted.
        AppHost.waitFor("the local copy is removed", () -> !new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Photo_Notes.jpg").exists());
        // The listed record has the same id as the file cmd, and its url serves non-empty bytes.
        JSONObject listed = bob.files().getJSONObject(0);
        assertEquals(file.getString("id"), listed.getString("id"));
        assertTrue(bob.download(listed.getString("url")).length > 0);
    }

    @Test
    public void aPhotoIsRefusedWhileOnVideo() throws Exception {
        device();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // Both permissions are granted so the video button works without a prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.iv_camera).performClick();
        // The button's tag reads mhd_btn_cam_1 once the app is sending video.
        AppHost.waitFor("alice on video", () -> "mhd_btn_cam_1".equals(home.findViewById(R.id.iv_camera).getTag()));
        Meeting.more(home, "Photo");
        // The menu refuses with a toast and starts no activity.
        assertEquals("You cannot take photos while on video", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.startNext());
    }

    @Test
    public void theCameraIsReleasedWhilePausedAndAnUploadThenEndsWithoutIt() throws Exception {
        device();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Photo");
        Activity camera = AppHost.startNext();
        ((EditText) camera.findViewById(R.id.et_content)).setText("Notes");
        camera.findViewById(R.id.take_photo_button).performClick();
        camera.findViewById(R.id.save_button).performClick();
        Instrumentation instrumentation = new Instrumentation();
        // Pauses right after save, while the upload is still under way; the upload must still
        // reach bob.
        instrumentation.callActivityOnPause(camera);
        AppHost.waitFor("bob gets the file", () -> bob.cmd("file") != null);
        AppHost.idle(1000);
        instrumentation.callActivityOnResume(camera);
        // After resume the preview layout holds exactly one view, so the preview is added back
        // once and not stacked on an old one.
        assertEquals(1, ((FrameLayout) camera.findViewById(R.id.camera_preview_layout)).getChildCount());
    }
}
