/*
 * Registers itself with the default EventBus on construction and keeps every EventUserList posted,
 * in arrival order, so tests can read what a screen sent. close must be called to unregister, or
 * the instance keeps collecting events posted by later tests.
 */
package com.valleno.core.activity;

import com.valleno.core.event.EventUserList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the EventUserList messages the screens post for the meeting screen (HomeActivity), which
 * these tests don't run.
 */
public class PostedEvents {
    private final List<EventUserList> events = new ArrayList<>();

    public PostedEvents() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventUserList event) {
        events.add(event);
    }

    /** The last message of the given type, or null. */
    public EventUserList last(int type) {
        // Scans from the newest entry, so when a type was posted several times its latest message
        // wins.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).type == type) return events.get(i);
        }
        return null;
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }
}
