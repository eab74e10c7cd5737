/*
 * Checks whiteboard traffic in both directions. What the page hands the "wv" bridge must reach the
 * other member unchanged, and what the room sends must come back as a javascript: call loaded into
 * the board. Robolectric's WebView shadow keeps only the last loaded URL, so each check waits for
 * the exact call that the step before it triggers. The bob client stands for every other member:
 * it sends strokes, clears, file pages and stroke requests, and records what the app sends.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomWithBob;

/**
 * The whiteboard. A WebView runs no JavaScript here, so the test plays the page (wb.html): it calls
 * the "wv" bridge as the page does and reads the javascript: calls the fragment makes.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteBoardFragmentTest extends RoomWithBob {
    /**
     * Looks the board up by id on each call instead of keeping it.
     */
    private static WebView board(HomeActivity home) {
        return home.findViewById(R.id.wbWebView);
    }

    private static void waitForJs(WebView board, String js) {
        // Matches only the most recent loadUrl, exactly. A call that a later one has replaced can
        // no longer be seen, so each wait must directly follow the step that causes it.
        AppHost.waitFor(js, () -> js.equals(shadowOf(board).getLastLoadedUrl()));
    }

    @Test
    public void strokesGoToTheRoomAndTheOthersStrokesAreDrawnAndCleared() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Whiteboard");
        WebView board = board(home);
        assertTrue(AppHost.visibleTexts(home).contains("Whiteboard"));
        // The page comes from the app's assets, with the signed-in user's id, "3", as its first
        // query field.
        assertTrue(shadowOf(board).getLastLoadedUrl().startsWith("file:///android_asset/web/whiteboard/wb.html?userID=3&"));
        // The object the fragment registered under "wv", cast so the test can call it as the page
        // would.
        MyJavascriptInterfaceNo page = (MyJavascriptInterfaceNo) shadowOf(board).getJavascriptInterface("wv");

        String stroke = "{\"id\":\"3-1\",\"userID\":\"3\",\"color\":\"#000000\",\"width\":2,\"alpha\":1,\"fill\":false,\"points\":[[0.1,0.2],[0.3,0.4]]}";
        page.sendCmd("wbData", stroke);
        AppHost.waitFor("bob gets the stroke", () -> bob.cmd("wbData") != null);
        // Both sides are parsed into JSONObject, so only the content must match, not the raw
        // string's spelling.
        assertEquals(new JSONObject(stroke).toString(), bob.cmd("wbData").getJSONObject("o").toString());

        JSONObject bobs = new JSONObject("{\"id\":\"4-1\",\"userID\":\"4\",\"color\":\"#ff0000\",\"width\":3,\"alpha\":1,\"fill\":false,\"points\":[[0.5,0.5]]}");
        bob.sendCmd("wbData", "4", bobs);
        // bob's stroke comes back to the board as a syncData call with the JSON inside single
        // quotes.
        waitForJs(board, "javascript:syncData('" + bobs + "')");

        // A clear from the page goes to the room with an empty payload. A clear from the room
        // calls wbClear on the board.
        page.sendCmd("wbClear", "");
        AppHost.waitFor("bob gets the clear", () -> bob.cmd("wbClear") != null);
        bob.sendCmd("wbClear", "4", new JSONObject());
        waitForJs(board, "javascript:wbClear()");
    }

    @Test
    public void aFilesPagesShowOnTheBoardAndTurn() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        WebView board = board(home);
        String url = bob.server + "/files/9/slides.pdf";
        JSONObject file = new JSONObject().put("id", "9").put("fileName", "slides.pdf").put("fileType", "pdf").put("count", 3).put("url", url);
        // An editRoom naming a file with count 3 and its first page image makes the board show
        // that image and the counter 1/3.
        bob.sendCmd("editRoom", "4", new JSONObject().put("wbFile", file).put("wbImage", bob.server + "/files/9/slides_1.png"));
        waitForJs(board, "javascript:setWbImage('" + bob.server + "/files/9/slides_1.png')");
        AppHost.waitFor("the page count", () -> AppHost.visibleTexts(home).contains("1/3"));

        // tv_right turns to the next page. The app sends the new image and the file with page 2,
        // and the counter moves to 2/3.
        home.findViewById(R.id.tv_right).performClick();
        // Picks the app's own envelope by its userID "3" and an o holding wbImage, skipping
        // envelopes addressed to "4".
        AppHost.waitFor("bob gets page 2", () -> bob.last("onSendCmd", d -> "3".equals(d.optString("userID"))
                && d.optJSONObject("o") != null && d.optJSONObject("o").has("wbImage")) != null);
        JSONObject o = bob.last("onSendCmd", d -> "3".equals(d.optString("userID")) && d.optJSONObject("o").has("wbImage")).getJSONObject("o");
        // The page images follow the file name, so slides.pdf gives slides_1.png, then
        // slides_2.png.
        assertEquals(bob.server + "/files/9/slides_2.png", o.getString("wbImage"));
        assertEquals(2, o.getJSONObject("wbFile").getInt("page"));
        waitForJs(board, "javascript:setWbImage('" + bob.server + "/files/9/slides_2.png')");
        assertTrue(AppHost.visibleTexts(home).contains("2/3"));
    }

    @Test
    public void theHostsBoardAnswersALateComersRequestForItsStrokes() throws Exception {
        HomeActivity home = Meeting.enter("1001", "host", "host123");
        WebView board = board(home);
        // A stroke request from member "4" reaches the host's board as getWbPoints with that id,
        // so the page knows whom to answer.
        bob.sendCmd("getWbPoints", "4", new JSONObject());
        waitForJs(board, "javascript:getWbPoints('4')");

        MyJavascriptInterfaceNo page = (MyJavascriptInterfaceNo) shadowOf(board).getJavascriptInterface("wv");
        // The page answers through sendObjectCmd addressed to "4", and bob receives setWbPoints
        // with that userID.
        page.sendObjectCmd("setWbPoints", "4", "", "{\"wbPoints\":[{\"id\":\"5-1\",\"points\":[[0.1,0.1]]}]}");
        AppHost.waitFor("bob gets the strokes", () -> bob.cmd("setWbPoints") != null);
        assertEquals("4", bob.cmd("setWbPoints").getString("userID"));
    }

    @Test
    public void aPageWhoseNameHasAnApostropheShowsOnTheBoard() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        WebView board = board(home);
        String url = bob.server + "/files/9/Bob's slides.pdf";
        JSONObject file = new JSONObject().put("id", "9").put("fileName", "Bob's slides.pdf").put("fileType", "pdf").put("count", 3).put("url", url);
        bob.sendCmd("editRoom", "4", new JSONObject().put("wbFile", file).put("wbImage", bob.server + "/files/9/Bob's slides_1.png"));
        // The apostrophe reaches the board escaped as \' so it cannot close the single-quoted
        // script argument early.
        waitForJs(board, "javascript:setWbImage('" + bob.server + "/files/9/Bob\\'s slides_1.png')");
    }
}
