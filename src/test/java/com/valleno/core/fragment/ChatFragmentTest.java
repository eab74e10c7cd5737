/*
 * Drives the in-meeting chat panel under Robolectric against the stub server, with the inherited
 * bob client as the other member. Each test enters room 1001 as alice and opens Chat from the More
 * menu. It then either acts on alice's chat view and checks what bob's client logs as onSendCmd,
 * or has bob send commands and checks what alice's screen shows. The static helpers find the
 * ChatFragment view, type and send, and tap entries in the latest popup. said() reads bob's log
 * once per call, so it is polled inside waitFor rather than read a single time.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.ImagePagerActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubserver.RoomWithBob;

/** The chat, between the app and a second person in the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest extends RoomWithBob {
    /**
     * Returns the ChatFragment's view from among the child fragments of whatever fills
     * fragment_container, and fails the test if no chat is there yet.
     */
    private static View chat(HomeActivity home) {
        Fragment video = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : video.getChildFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) return f.getView();
        }
        throw new AssertionError("no chat");
    }

    /**
     * Fills the input and taps send, the same path a user takes; delivery is asynchronous, so
     * callers wait on bob's log afterwards.
     */
    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /** Taps the view showing that text in the popup the chat opened last. */
    private static void pick(HomeActivity home, String text) {
        // The short idle lets the popup opened by the previous click appear before the latest one
        // is read.
        AppHost.idle(100);
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        AppHost.find(popup.getContentView(), text).performClick();
    }

    private static byte[] pngBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Gives the last onSendCmd in bob's log whose o.msg equals the text, or null; entries with no
     * o object are skipped instead of throwing.
     */
    private JSONObject said(String msg) {
        return bob.last("onSendCmd", d -> msg.equals(d.optJSONObject("o") == null ? null : d.optJSONObject("o").optString("msg")));
    }

    @Test
    public void messagesToAllAWhisperAnEmojiAndAnImageReachTheOther() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Chat");
        View chat = chat(home);
        Rect panel = new Rect();
        chat.getGlobalVisibleRect(panel);
        // The chat panel's visible rectangle must not overlap any of these four views.
        for (int bar : new int[]{R.id.rl_content, R.id.ll_horizontal, R.id.iv_left, R.id.iv_right}) {
            Rect shown = new Rect();
            home.findViewById(bar).getGlobalVisibleRect(shown);
            assertFalse("the chat and a bar cover each other", Rect.intersects(panel, shown));
        }
        send(chat, "Hello all");
        AppHost.waitFor("bob gets it", () -> said("Hello all") != null);
        // With no target picked, the message goes to everyone, acceptUser id 0.
        assertEquals("0", said("Hello all").getJSONObject("o").getJSONObject("acceptUser").getString("id"));

        // tv_all opens the target popup; picking Bob and then turning on whisper makes the next
        // message private to him.
        chat.findViewById(R.id.tv_all).performClick();
        pick(home, "Bob");
        chat.findViewById(R.id.iv_whisper).performClick();
        send(chat, "Psst");
        AppHost.waitFor("bob gets the whisper", () -> said("Psst") != null);
        JSONObject whisper = said("Psst").getJSONObject("o");
        // The whisper flag is the string 1, and the target is Bob's id, 4.
        assertEquals("1", whisper.getString("whisper"));
        assertEquals("4", whisper.getJSONObject("acceptUser").getString("id"));

        ((EditText) chat.findViewById(R.id.et_content)).setText("Hi");
        // The typed Hi stays in the field. Picking the face at index 2, the third one, appends its
        // token, so the message sent is Hi[face3].
        chat.findViewById(R.id.iv_face).performClick();
        AppHost.idle(100);
        RecyclerView faces = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_emoji);
        faces.getChildAt(2).findViewById(R.id.iv_image).performClick();
        chat.findViewById(R.id.tv_send).performClick();
        AppHost.waitFor("bob gets the emoji", () -> said("Hi[face3]") != null);

        // The picker's result must point at a real readable file, so a small PNG is written to the
        // cache dir and its URI is returned as the result.
        File png = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(pngBytes());
        }
        chat.findViewById(R.id.iv_image).performClick();
        // Tapping the image button starts a content picker for a result, which the test answers in
        // place of a user.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppHost.waitFor("bob gets the image", () -> bob.cmd("sendImg") != null);
        // For sendImg, the o field arrives as a JSON string, so it is parsed again. The msg is a
        // data URI whose base64 begins the way every PNG does, since PNG files share a fixed
        // signature.
        assertTrue(new JSONObject(bob.cmd("sendImg").getString("o")).getString("msg").startsWith("data:image/png;base64,iVBOR"));
    }

    @Test
    public void theOthersMessageShowsAndItsImageOpensInTheViewer() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Chat");
        JSONObject all = new JSONObject().put("id", "0").put("name", "Everyone");
        // Bob sends to everyone (id 0, whisper 0); alice's screen must show the text and the
        // sender label Bob:.
        bob.sendCmd("sendMsg", "4", new JSONObject().put("sendUser", bob.user).put("acceptUser", all).put("msg", "Hi Alice").put("whisper", "0"));
        AppHost.waitFor("the message", () -> AppHost.visibleTexts(home).contains("Hi Alice"));
        assertTrue(AppHost.visibleTexts(home).contains("Bob:"));

        String png = "data:image/png;base64," + Base64.encodeToString(pngBytes(), Base64.NO_WRAP);
        bob.sendCmd("sendImg", "4", new JSONObject().put("sendUser", bob.user).put("acceptUser", all).put("msg", png).put("whisper", "0"));
        // iv_left_image is looked up on every poll because it only exists once the image message
        // is laid out.
        AppHost.waitFor("the image", () -> AppHost.visibleTexts(home).size() > 0 && home.findViewById(R.id.iv_left_image) != null
                && home.findViewById(R.id.iv_left_image).isShown());
        // Tapping the received image opens the viewer with exactly that one picture as its only
        // page.
        home.findViewById(R.id.iv_left_image).performClick();
        Activity viewer = AppHost.startNext();
        assertTrue(viewer instanceof ImagePagerActivity);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aMutedUserIsRefused() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Chat");
        View chat = chat(home);
        // editUser for user 3 sets limitMessage on alice; waiting on home.jsonUser makes sure the
        // app has applied it before she tries to send.
        bob.sendCmd("editUser", "3", new JSONObject().put("limitMessage", "1"));
        AppHost.waitFor("alice muted", () -> "1".equals(home.jsonUser.optString("limitMessage")));
        send(chat, "Let me speak");
        assertEquals("You are not allowed to send messages", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so that the next assertion proves the image button gives its own
        // refusal.
        ShadowToast.reset();
        chat.findViewById(R.id.iv_image).performClick();
        assertEquals("You are not allowed to send messages", ShadowToast.getTextOfLatestToast());
        bob.sendCmd("editUser", "3", new JSONObject().put("limitMessage", "0"));
        AppHost.waitFor("alice unmuted", () -> "0".equals(home.jsonUser.optString("limitMessage")));
        send(chat, "Now I may");
        AppHost.waitFor("bob gets it", () -> said("Now I may") != null);
        // The refused text must never have reached bob, even after alice may speak again.
        assertNull(said("Let me speak"));
    }

    @Test
    public void aMessageWithALoneBracketShowsAsABubbleAndInTheChat() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        JSONObject all = new JSONObject().put("id", "0").put("name", "Everyone");
        // The message holds an unmatched opening bracket, the same sign that starts face tokens
        // such as [face3], and must still show as written.
        bob.sendCmd("sendMsg", "4", new JSONObject().put("sendUser", bob.user).put("acceptUser", all).put("msg", "See [draft").put("whisper", "0"));
        // Before the chat is opened, the message appears as a bubble whose text ends with it.
        AppHost.waitFor("the bubble", () -> AppHost.visibleTexts(home).stream().anyMatch(t -> t.endsWith("See [draft")));
        Meeting.more(home, "Chat");
        AppHost.waitFor("the message in the chat", () -> AppHost.visibleTexts(home).contains("See [draft"));
    }

    @Test
    public void aFileMessageLinksToTheFile() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Chat");
        JSONObject all = new JSONObject().put("id", "0").put("name", "Everyone");
        // A file message with an empty msg, which alice's side must render as HTML text carrying
        // one link.
        bob.sendCmd("sendFile", "4", new JSONObject().put("sendUser", bob.user).put("acceptUser", all).put("msg", "")
                .put("fileName", "notes.pdf").put("fileSize", "1KB").put("fileUrl", "https://example.com/notes.pdf").put("whisper", "0"));
        AppHost.waitFor("the file", () -> home.findViewById(R.id.html_left_text) != null && home.findViewById(R.id.html_left_text).isShown());
        Spanned shown = (Spanned) ((TextView) home.findViewById(R.id.html_left_text)).getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.com/notes.pdf", links[0].getURL());
        // The link covers only the fixed label, not the file name or size.
        assertEquals("下载", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
    }

    @Test
    public void whenThePickedPersonLeavesTheNextMessageGoesToAll() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Chat");
        View chat = chat(home);
        chat.findViewById(R.id.tv_all).performClick();
        pick(home, "Bob");
        // Once bob is closed, the target label must fall back to Everyone.
        bob.close();
        AppHost.waitFor("the target back at everyone", () -> "Everyone".equals(((TextView) chat.findViewById(R.id.tv_all)).getText().toString()));
        // A second client joins so that someone can still receive the message after bob has gone;
        // it is closed in finally even if the wait fails.
        stubserver.RoomClient host = stubserver.RoomClient.joined("1001", "host", "host123");
        try {
            send(chat, "Anyone there");
            java.util.function.Predicate<JSONObject> message = d -> d.optJSONObject("o") != null && "Anyone there".equals(d.optJSONObject("o").optString("msg"));
            AppHost.waitFor("the host gets it", () -> host.last("onSendCmd", message) != null);
            JSONObject o = host.last("onSendCmd", message).getJSONObject("o");
            // The message went to everyone (id 0), not to the member who left.
            assertEquals("0", o.getJSONObject("acceptUser").getString("id"));
        } finally {
            host.close();
        }
    }
}
