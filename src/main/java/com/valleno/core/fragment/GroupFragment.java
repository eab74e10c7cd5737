/*
 * Shows the groups held by the hosting HomeActivity in a list and lets the user join one.
 * groupData copies HomeActivity.groupList into the data list on the UI thread and then refreshes
 * the adapter; initData calls it once, and it is public so it can be called again. A tap on a
 * row's join view returns to the parent VideoFragment, and then a background thread waits 200 ms
 * before passing the chosen group JSON to HomeActivity.joinGroup.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.GroupsAdapter;
import com.valleno.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends BaseFragment implements OnItemChildClickListener {
    RadioButton rb_back;
    TextView tvTitle;
    RecyclerView rvGroup;
    GroupsAdapter adapter;
    public TextView tvGroupTime;
    /**
     * Handed to GroupsAdapter in init; groupData clears and refills this same list and then calls
     * notifyDataSetChanged.
     */
    List<JSONObject> data = new ArrayList<>();
    Gson gson;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_group;
    }

    @Override
    protected void init(View view) {
        gson = new Gson();
        rb_back = (RadioButton) findViewById(R.id.rb_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvGroupTime = (TextView) findViewById(R.id.tv_groupTime);
        rvGroup = (RecyclerView) findViewById(R.id.rvGroup);
        tvTitle.setText(R.string.group);
        adapter = new GroupsAdapter(data);
        adapter.setOnItemChildClickListener(this);
        rvGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGroup.setAdapter(adapter);
        rb_back.setOnClickListener(v -> {
            goBack();
        });
    }

    /**
     * The parent must be a VideoFragment, or the cast throws ClassCastException; code 17 with
     * false is what this page sends when leaving.
     */
    private void goBack() {
        ((VideoFragment) (getParentFragment())).switchFragment(false, 17, "");
    }

    int ti = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupData();
    }

    public void groupData() {
        ((HomeActivity) (getActivity())).runOnUiThread(() -> {
            // Clearing first means a null groupList leaves an empty list rather than stale rows.
            data.clear();
            if (((HomeActivity) getActivity()).groupList != null) {
                // A JSONException partway through keeps the elements already copied and only
                // prints a stack trace; an element that is not a JSONObject fails the cast, which
                // is not caught here.
                try {
                    for (int i1 = 0; i1 < ((HomeActivity) getActivity()).groupList.length(); i1++) {
                        data.add((JSONObject) ((HomeActivity) getActivity()).groupList.get(i1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // adapter is null only before init; the list is still filled and appears once the
            // adapter is built over it.
            if (adapter != null) {
                ((HomeActivity) getActivity()).runOnUiThread(() -> adapter.notifyDataSetChanged());
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the tv_join child view acts; clicks on other child views are ignored.
        if (view.getId() == R.id.tv_join) {
            final HomeActivity activity = (HomeActivity) getActivity();
            // The group is read on the UI thread before the thread starts, so it matches the row
            // as listed at the moment of the tap.
            final JSONObject group = data.get(position);
            new Thread(() -> {
                try {
                    goBack();
                    // The pause lets the fragment switch start before joinGroup runs; if the
                    // thread is interrupted, joinGroup is skipped.
                    Thread.sleep(200);
                    activity.joinGroup(group);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
}
