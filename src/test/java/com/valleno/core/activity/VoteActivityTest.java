/*
 * Drives the vote screen on its own, with the test standing in for the meeting screen. It answers
 * the screen's type-0 request with a type-1 EventUserList of room users and fills in the title and
 * option rows. It then picks voters on the screen the vote screen opens for a result and reads the
 * editRoom command the screen posts as type 2. The second test adds and deletes option rows to
 * check that the posted options follow the rows left. PostedEvents is created with the test
 * instance, before start, so the type-0 request is captured.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.event.EventUserList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {
    private final PostedEvents posted = new PostedEvents();

    @After
    public void close() {
        posted.close();
        AppHost.closeAll();
    }

    @Test
    public void startsAVoteAmongTheChosenVoters() throws Exception {
        // The first JSON string carries Alice's id and name and the second the room id 1001; both
        // go to start as they are.
        VoteActivity.start(RuntimeEnvironment.getApplication(), "{\"id\":\"3\",\"name\":\"Alice\"}", "{\"id\":\"1001\"}");
        Activity vote = AppHost.startNext();
        // The meeting screen answers the screen's request (type 0) with the room's users (type 1).
        assertEquals("", posted.last(0).message);
        List<UsersBean> users = new Gson().fromJson("[{\"id\":\"3\",\"name\":\"Alice\"},{\"id\":\"4\",\"name\":\"Bob\"}]",
                new TypeToken<List<UsersBean>>() {}.getType());
        // Two users are sent, Alice and Bob, and the voter list below shows them as rows.
        EventBus.getDefault().post(new EventUserList(users, 1, ""));

        ((EditText) vote.findViewById(R.id.et_title)).setText("Lunch");
        // The first two option rows exist without tapping add, so rows 0 and 1 are filled
        // directly.
        AppHost.idle(100);
        RecyclerView options = vote.findViewById(R.id.rv);
        type(options, 0, "Pizza");
        type(options, 1, "Noodles");

        vote.findViewById(R.id.tv_lin).performClick();
        Intent pick = shadowOf(vote).getNextStartedActivityForResult().intent;
        // The voter screen is started from the recorded intent and its result is handed back with
        // receiveResult, because Robolectric does neither by itself.
        Activity voters = AppHost.start(pick);
        AppHost.idle(100);
        RecyclerView list = voters.findViewById(R.id.rv);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        voters.findViewById(R.id.tv_right).performClick();
        assertTrue(voters.isFinishing());
        shadowOf(vote).receiveResult(pick, shadowOf(voters).getResultCode(), shadowOf(voters).getResultIntent());

        vote.findViewById(R.id.tv_yse).performClick();
        // Nothing is awaited after tapping confirm; posted.last(2) is read at once.
        JSONObject cmd = posted.last(2).jsonObject;
        assertEquals("editRoom", cmd.getString("cmd"));
        JSONObject poll = cmd.getJSONObject("o").getJSONObject("vote");
        assertEquals("Lunch", poll.getString("voteTitle"));
        assertEquals("Pizza", poll.getJSONArray("voteContents").getJSONObject(0).getString("voteOption"));
        assertEquals("Noodles", poll.getJSONArray("voteContents").getJSONObject(1).getString("voteOption"));
        // After tapping only the row at position 1, voteUsers must be exactly one entry whose key
        // is "account_" followed by the name Alice.
        assertEquals("{\"account_Alice\":\"Alice\"}", poll.getJSONObject("voteUsers").toString());
    }

    @Test
    public void aDeletedOptionIsNeitherShownNorPosted() throws Exception {
        VoteActivity.start(RuntimeEnvironment.getApplication(), "{\"id\":\"3\",\"name\":\"Alice\"}", "{\"id\":\"1001\"}");
        Activity vote = AppHost.startNext();
        EventBus.getDefault().post(new EventUserList(new Gson().<List<UsersBean>>fromJson("[{\"id\":\"3\",\"name\":\"Alice\"}]",
                new TypeToken<List<UsersBean>>() {}.getType()), 1, ""));
        ((EditText) vote.findViewById(R.id.et_title)).setText("Lunch");
        // Two taps add rows 2 and 3 to the two starting rows, giving four options.
        vote.findViewById(R.id.tv_add_options).performClick();
        vote.findViewById(R.id.tv_add_options).performClick();
        AppHost.idle(100);
        RecyclerView options = vote.findViewById(R.id.rv);
        type(options, 0, "Pizza");
        type(options, 1, "Noodles");
        type(options, 2, "Rice");
        type(options, 3, "Soup");
        options.scrollToPosition(2);
        AppHost.idle(100);
        // Deletes row 2, which held "Rice"; "Soup" then moves up to position 2, checked after
        // scrolling and idling again so the holder shows the current row.
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_clear).performClick();
        AppHost.idle(100);
        options.scrollToPosition(2);
        AppHost.idle(100);
        assertEquals("Soup", ((EditText) options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_content)).getText().toString());

        vote.findViewById(R.id.tv_yse).performClick();
        JSONArray contents = posted.last(2).jsonObject.getJSONObject("o").getJSONObject("vote").getJSONArray("voteContents");
        // Three options remain in the posted vote, with "Soup" last.
        assertEquals(3, contents.length());
        assertEquals("Soup", contents.getJSONObject(2).getString("voteOption"));
    }

    private static void type(RecyclerView options, int row, String text) {
        // A row's views exist only once laid out, so the helper scrolls and idles before looking
        // up the holder, then requests focus before setting the text, as a user editing the row
        // would.
        options.scrollToPosition(row);
        AppHost.idle(100);
        EditText field = options.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.et_content);
        field.requestFocus();
        field.setText(text);
    }
}
