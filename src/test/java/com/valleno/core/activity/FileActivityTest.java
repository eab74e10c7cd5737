/*
 * Drives the room's file screen as alice while bob, the second participant from RoomWithBob, is in
 * the room; the tests read bob's side through bob.cmd, bob.last and bob.files. Each test acts
 * through the UI and then checks two things: the act and payload of the "file" command bob
 * receives, and the names alice's list shows. files() opens the screen from the meeting's More
 * menu, upload() answers the two-step picker chain, and row() finds a list row by tab and name so
 * that its buttons can be tapped. The scenarios cover alice's own files, bob's public files, a
 * delete racing an incoming add, and a visitor's refused upload.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.fragment.MyFileFragment;
import com.valleno.core.fragment.OthersFilesFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.RoomWithBob;

/** The room's files, opened from the meeting's More menu, with a second person in the room. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest extends RoomWithBob {
    /**
     * The screen returned by AppHost.startNext is cast, so the test fails here if the menu entry
     * opened some other screen.
     */
    private static FileActivity files(HomeActivity home) {
        Meeting.more(home, "Files");
        return (FileActivity) AppHost.startNext();
    }

    /** Picks the file with FsActivity and the system picker, as a person does after tapping Upload. */
    private static void upload(FileActivity files, File file) {
        files.findViewById(R.id.tv_browse).performClick();
        // The Upload tap starts FsActivity for a result, and that request intent is kept so the
        // result can be delivered back under the same intent.
        Intent request = shadowOf(files).getNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(request);
        // FsActivity in turn asks for the system picker; the test answers that request with
        // RESULT_OK and a file Uri for the given file.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // FsActivity's own result code and intent are relayed unchanged to the file screen,
        // closing the chain in the device's order: picker first, then FsActivity.
        shadowOf(files).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPickedFileIsUploadedListedRenamedPublishedAndDeleted() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        FileActivity files = files(home);
        File pdf = new File(files.getCacheDir(), "slides.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Written as ISO-8859-1 so each character becomes one byte; the text holds two objects
            // of /Type /Page, which the count of 2 asserted below is checked against.
            out.write("%PDF-1.4\n1 0 obj <</Type /Pages>>\n2 0 obj <</Type /Page>>\n3 0 obj <</Type /Page>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        upload(files, pdf);
        // Polls until bob has a "file" command at all; only after that is reading its "o" payload
        // meaningful.
        AppHost.waitFor("bob hears of the file", () -> bob.cmd("file") != null);
        JSONObject added = bob.cmd("file").getJSONObject("o");
        assertEquals("add", added.getString("act"));
        assertEquals(2, added.getJSONObject("file").getInt("count"));
        // The id is kept so that the final delete can be checked to name this same file.
        String id = added.getJSONObject("file").getString("id");
        AppHost.waitFor("the file in my list", () -> AppHost.visibleTexts(files).contains("slides.pdf"));

        // With no name given, row() takes the first shown row of alice's own tab, which is her
        // only file here.
        row(files, MyFileFragment.class).findViewById(R.id.iv_amend).performClick();
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) rename.findViewById(R.id.et_content)).setText("agenda.pdf");
        rename.findViewById(R.id.tv_finish).performClick();
        // act() reads the act of bob's latest file command, so waiting for "edit" means the rename
        // has reached him.
        AppHost.waitFor("bob hears of the new name", () -> "edit".equals(act()));
        assertEquals("agenda.pdf", bob.cmd("file").getJSONObject("o").getString("fileName"));
        AppHost.waitFor("the new name", () -> AppHost.visibleTexts(files).contains("agenda.pdf"));

        row(files, MyFileFragment.class).findViewById(R.id.iv_conceal).performClick();
        AppHost.waitFor("bob hears it is public", () -> "make".equals(act()));
        // Publishing is checked in two places: publicFile "1" in the "make" command, and the same
        // flag in bob's own file list.
        assertEquals("1", bob.cmd("file").getJSONObject("o").getJSONObject("file").getString("publicFile"));
        assertEquals("1", bob.files().getJSONObject(0).getString("publicFile"));

        row(files, MyFileFragment.class).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("bob hears it is gone", () -> "delete".equals(act()));
        assertEquals(id, bob.cmd("file").getJSONObject("o").getString("id"));
        // After the confirmed delete, bob's list is empty and the renamed file is gone from
        // alice's screen.
        assertEquals(0, bob.files().length());
        assertFalse(AppHost.visibleTexts(files).contains("agenda.pdf"));
    }

    @Test
    public void anothersPublicFilesAreViewedDownloadedShownOnTheBoardAndPlayedToTheRoom() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        String image = bob.server + "/page.png", clip = bob.server + "/files/1/clip.mp4";
        // The fourth argument matches the publicFile flag, so private.png, saved with "0", must
        // not be listed in alice's Others tab.
        bob.saveFile("clip.mp4", "mp4", clip, "1");
        bob.saveFile("page.png", "png", image, "1");
        bob.saveFile("private.png", "png", image, "0");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        FileActivity files = files(home);
        files.findViewById(R.id.rb_others_files).performClick();
        AppHost.waitFor("bob's public files", () -> AppHost.visibleTexts(files).contains("page.png"));
        assertTrue(AppHost.visibleTexts(files).contains("clip.mp4"));
        assertFalse(AppHost.visibleTexts(files).contains("private.png"));

        // Examining an image opens a dialog, whereas examining clip.mp4 further down opens
        // PlayerActivity.
        row(files, OthersFilesFragment.class, "page.png").findViewById(R.id.iv_examine).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        row(files, OthersFilesFragment.class, "page.png").findViewById(R.id.iv_download).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "page.png");
        // The toast marks completion; the file under Downloads must then hold exactly the bytes
        // bob's server serves for the image.
        AppHost.waitFor("the download", () -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(bob.download(image), Files.readAllBytes(saved.toPath()));
        row(files, OthersFilesFragment.class, "clip.mp4").findViewById(R.id.iv_examine).performClick();
        Activity player = AppHost.startNext();
        assertTrue(player instanceof PlayerActivity);

        // Tapping an image's name finishes the file screen and sends a command whose "o" carries
        // the image URL as wbImage; tapping a video's name sends it as plFile instead.
        row(files, OthersFilesFragment.class, "page.png").findViewById(R.id.tv_content).performClick();
        assertTrue(files.isFinishing());
        AppHost.waitFor("bob sees the board", () -> bob.last("onSendCmd", d -> d.optJSONObject("o") != null
                && image.equals(d.optJSONObject("o").optString("wbImage"))) != null);

        // The first screen has finished, so a new one is opened from the menu to reach the clip.
        FileActivity again = files(home);
        again.findViewById(R.id.rb_others_files).performClick();
        AppHost.waitFor("bob's public files", () -> AppHost.visibleTexts(again).contains("clip.mp4"));
        row(again, OthersFilesFragment.class, "clip.mp4").findViewById(R.id.tv_content).performClick();
        AppHost.waitFor("bob is played the clip", () -> bob.last("onSendCmd", d -> d.optJSONObject("o") != null
                && clip.equals(d.optJSONObject("o").optString("plFile"))) != null);
    }

    @Test
    public void aFileDeletedAsAnotherArrivesIsTheOneRemovedAndADownloadGoesOnAfterTheScreenIsLeft() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        String image = bob.server + "/page.png";
        bob.saveFile("notes.png", "png", image, "1");
        // saveFile returns the new file's id, which is kept to check which file the delete names.
        String page = bob.saveFile("page.png", "png", image, "1");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        FileActivity files = files(home);
        files.findViewById(R.id.rb_others_files).performClick();
        AppHost.waitFor("bob's public files", () -> AppHost.visibleTexts(files).contains("page.png"));

        row(files, OthersFilesFragment.class, "page.png").findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Bob's next upload reaches the list (as the meeting passes it on) before the delete's reply.
        JSONObject upload = new JSONObject().put("id", "9001").put("fileName", "new.png").put("fileType", "png")
                .put("url", image).put("count", "1").put("publicFile", "1").put("userID", bob.user.getString("id"));
        // Posting EventEditRoom on the default EventBus hands the add to the screen between the
        // delete tap and the delete's reply; afterwards page.png alone must be removed, with
        // new.png and notes.png both still listed.
        EventBus.getDefault().post(new EventEditRoom(3, "add", new JSONObject().put("userID", bob.user.getString("id"))
                .put("o", new JSONObject().put("act", "add").put("file", upload))));
        // The null check comes first because act() dereferences bob's command.
        AppHost.waitFor("bob hears of the delete", () -> bob.cmd("file") != null && "delete".equals(act()));
        assertEquals(page, bob.cmd("file").getJSONObject("o").getString("id"));
        assertFalse(AppHost.visibleTexts(files).contains("page.png"));
        assertTrue(AppHost.visibleTexts(files).containsAll(Arrays.asList("new.png", "notes.png")));

        row(files, OthersFilesFragment.class, "notes.png").findViewById(R.id.iv_download).performClick();
        // The download is started and then the screen is finished and destroyed, so the file must
        // still be completed without the screen.
        files.finish();
        AppHost.destroyFinished();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.png");
        byte[] expected = bob.download(image);
        // Progress is polled on the file's length because the screen is gone; the bytes are
        // compared once the length matches.
        AppHost.waitFor("the download", () -> saved.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aVisitorsUploadIsRefused() throws Exception {
        // Entered with a fourth argument of "1"; on the Browse tap the screen answers with a
        // refusal toast rather than opening a picker.
        HomeActivity home = Meeting.enter("1002", "Guest", "", "1");
        FileActivity files = files(home);
        files.findViewById(R.id.tv_browse).performClick();
        assertEquals("Visitors cannot upload files", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The opt calls return an empty string when "o" or "act" is absent, but bob.cmd("file") itself
     * must not be null.
     */
    private String act() {
        return bob.cmd("file").optJSONObject("o").optString("act");
    }

    /** The first shown row of the list in the given tab, or the one showing that name. */
    private static View row(FileActivity files, Class<?> tab, String... name) {
        // Walks every fragment of the screen but keeps only those of the given tab class; rows
        // whose rl_content is not shown are skipped, the first match wins, and only name[0] is
        // used.
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(f)) continue;
            // Only the RecyclerView's current children are searched, so a row that is not laid out
            // is never found.
            RecyclerView list = f.getView().findViewById(R.id.rv);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.rl_content).isShown() && (name.length == 0 || AppHost.find(row, name[0]) != null)) return row;
            }
        }
        // Failing with AssertionError makes a missing row fail the test here instead of at a click
        // on a null view.
        throw new AssertionError("no row in " + tab);
    }
}
