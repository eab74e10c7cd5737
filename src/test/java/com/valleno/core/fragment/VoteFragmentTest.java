/*
 * Exercises the poll feature end to end. The app under test runs as one account in a HomeActivity,
 * while the inherited bob client plays a second member that sends and records sendCmd envelopes.
 * Each test steers the app through its views, then waits with AppHost.waitFor until bob's recorded
 * events or the app's own screen reflect the step, so assertions follow a wait rather than a fixed
 * delay. The tests cover creating and ending a poll, answering a poll another member created, and
 * the form's checks before anything is sent.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RoomWithBob;

/** A poll the room's admin creates from the "More" menu; another member votes; the end shows the results. */
@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest extends RoomWithBob {
    @Test
    public void theAdminPollsBobVotesAndTheEndShowsTheResults() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Vote");
        AppHost.<EditText>find(home, R.id.et_title).setText("Lunch");
        // The form starts with two option rows: one click here gives the three rows the loop
        // fills. The third test shows four clicks stopping at five.
        AppHost.find(home.getWindow().getDecorView(), "+ Add option").performClick();
        // Lets the list lay out the added row, so getChildAt(2) below finds a child.
        AppHost.idle(100);
        ViewGroup options = AppHost.find(home, R.id.rv);
        String[] texts = {"Fish", "Pasta", "Soup"};
        for (int i = 0; i < texts.length; i++) {
            EditText option = options.getChildAt(i).findViewById(R.id.et_content);
            // Focuses each field before setting its text, as typing into it would.
            option.requestFocus();
            option.setText(texts[i]);
        }
        // Ticking multiple choice is what the voteType "1" asserted below reflects. The second
        // test's poll, with voteType "0", is shown as single choice.
        AppHost.find(home, R.id.cb_multiple_choice).performClick();
        AppHost.find(home, R.id.tv_add).performClick();
        AppHost.find(home, R.id.tv_yes).performClick();

        // bob.cmd returns the latest recorded onSendCmd with that cmd, so this waits until the new
        // poll has reached the other member.
        AppHost.waitFor("the poll at bob", () -> bob.cmd("vote") != null);
        JSONObject vote = bob.cmd("vote").getJSONObject("o").getJSONObject("vote");
        // Joins title, type and voteTime into one string, so a single assertion reports all three
        // together.
        assertEquals("Lunch 1 2", vote.getString("voteTitle") + " " + vote.getString("voteType") + " " + vote.getString("voteTime"));
        JSONArray choices = vote.getJSONArray("voteOptions");
        assertEquals(3, choices.length());
        // bob answers with options 0 and 2 at once, their ids joined by a comma: Fish and Soup.
        bob.sendCmd("vote", bob.user.getString("id"), new JSONObject().put("act", "okVote").put("voteID", vote.getString("voteID"))
                .put("voteOption", choices.getJSONObject(0).getString("voteOptionID") + "," + choices.getJSONObject(2).getString("voteOptionID")));
        // The total counts chosen options, not people. One voter with two choices gives 2 here,
        // and 1 in tv_number_of_voters.
        AppHost.waitFor("the votes on the poll", () -> {
            TextView votes = AppHost.find(home, R.id.tv_total_votes);
            return votes != null && "2".equals(votes.getText().toString());
        });
        assertEquals("1", AppHost.<TextView>find(home, R.id.tv_number_of_voters).getText().toString());

        // The app sends the end as an endVote act, which bob records under onSendCmd. Its vote
        // carries the final count for each option.
        AppHost.find(home, R.id.tv_end_voting).performClick();
        AppHost.waitFor("the end at bob", () -> bob.last("onSendCmd", d -> "endVote".equals(d.optJSONObject("o").optString("act"))) != null);
        JSONArray results = bob.last("onSendCmd", d -> "endVote".equals(d.optJSONObject("o").optString("act")))
                .getJSONObject("o").getJSONObject("vote").getJSONArray("voteOptions");
        // Fish and Soup got one vote each and Pasta none, giving 1 0 1.
        assertEquals("1 0 1", results.getJSONObject(0).getInt("count") + " " + results.getJSONObject(1).getInt("count") + " " + results.getJSONObject(2).getInt("count"));
        // Shares are taken of the 2 votes: each chosen option has 1 of 2, which is 50%, and Pasta
        // has 0%. The message lists every visible text when one is missing.
        AppHost.waitFor("the results", () -> AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("50%"));
        List<String> shown = AppHost.visibleTexts(ShadowDialog.getLatestDialog());
        assertTrue(shown.toString(), shown.containsAll(List.of("[Multiple choice] Lunch", "Soup", "1 votes", "0%")));
    }

    @Test
    public void aMemberVotesInThePollAnotherCreated() throws Exception {
        Meeting.enter("1001", "alice", "alice123");
        // Builds the poll bob creates: option ids of the form 1001_q_<option>, all counts zero.
        JSONArray choices = new JSONArray();
        for (String option : new String[]{"Tea", "Coffee"}) {
            choices.put(new JSONObject().put("voteOptionID", "1001_q_" + option).put("voteOption", option).put("count", 0).put("color", "#336699"));
        }
        JSONObject vote = new JSONObject().put("voteID", "q").put("voteUserID", bob.user.getString("id")).put("voteTitle", "Drinks")
                .put("voteType", "0").put("voteCount", 0).put("count", 0).put("voteDateTime", "2030-01-01 10:00").put("voteTime", "1")
                .put("voteOptions", choices);
        // The createVote goes to bob's own id; the app still receives it and opens it in a dialog.
        bob.sendCmd("vote", bob.user.getString("id"), new JSONObject().put("act", "createVote").put("vote", vote));
        AppHost.waitFor("the poll", () -> ShadowDialog.getLatestDialog() != null
                && AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("[Single choice] Drinks"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) AppHost.find(dialog, "Coffee").getParent()).performClick();
        AppHost.find(dialog, "Vote").performClick();
        AppHost.waitFor("alice's vote at bob", () -> bob.last("onSendCmd", d -> "okVote".equals(d.optJSONObject("o").optString("act"))) != null);
        // The app's okVote carries the chosen option's id, and a poll with Coffee, at index 1,
        // counted once.
        JSONObject counted = bob.last("onSendCmd", d -> "okVote".equals(d.optJSONObject("o").optString("act"))).getJSONObject("o");
        assertEquals("1001_q_Coffee", counted.getString("voteOption"));
        assertEquals(1, counted.getJSONObject("vote").getJSONArray("voteOptions").getJSONObject(1).getInt("count"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePollNeedsATitleAndEveryOptionAndHoldsFiveOptionsAtMost() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Vote");
        // An empty title is refused with a toast before the options are checked.
        AppHost.find(home, R.id.tv_yes).performClick();
        AppHost.waitFor("the title asked for", () -> "Please enter the voting title".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.<EditText>find(home, R.id.et_title).setText("Lunch");
        AppHost.find(home, R.id.tv_yes).performClick();
        // With a title set, empty option rows bring the second refusal.
        AppHost.waitFor("the options asked for", () -> "Please enter the content".equals(ShadowToast.getTextOfLatestToast()));
        // Two starting rows plus four clicks would make six, but the list stops at five.
        for (int i = 0; i < 4; i++) AppHost.find(home.getWindow().getDecorView(), "+ Add option").performClick();
        AppHost.idle(100);
        assertEquals(5, AppHost.<ViewGroup>find(home, R.id.rv).getChildCount());
        // Neither refused attempt reached the room, since bob never recorded a vote cmd.
        assertNull(bob.cmd("vote"));
    }
}
