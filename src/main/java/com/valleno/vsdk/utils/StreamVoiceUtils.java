/*
 * Collects remote Subscriptions in one static Stack so the audio of all of them can be muted or
 * unmuted at once. Entries are added with addStreamVoice and removed with removeSubscription or
 * clearSubscription. openSpeaker and closeSpeaker walk the stack in insertion order and fire one
 * asynchronous call per non-null entry, ignoring the results.
 */
package com.valleno.vsdk.utils;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.Subscription;

import java.util.Stack;

public class StreamVoiceUtils {
    /**
     * Static, so every caller shares the same list through the singleton.
     */
    private static Stack<Subscription> subscriptionStack = new Stack<>();
    private static StreamVoiceUtils instance = new StreamVoiceUtils();

    public static StreamVoiceUtils getInstance() {
        if (instance == null) {
            instance = new StreamVoiceUtils();
        }
        return instance;
    }

    private StreamVoiceUtils() {
    }

    /**
     * Accepts null and duplicates; the speaker loops skip null entries, and a duplicate is muted
     * or unmuted once per copy.
     */
    public void addStreamVoice(Subscription VoiceSubscription) {
        if (subscriptionStack == null) {
            subscriptionStack = new Stack<>();
        }
        subscriptionStack.add(VoiceSubscription);
    }

    /**
     * Removes only the first matching entry; a null argument is ignored rather than searched for.
     */
    public void removeSubscription(Subscription VoiceSubscription) {
        if (VoiceSubscription != null) {
            subscriptionStack.remove(VoiceSubscription);
        }
    }

    public void clearSubscription() {
        if (subscriptionStack != null) {
            subscriptionStack.clear();
        }
    }

    /**
     * Both callbacks are empty, so the caller learns nothing about success or failure.
     */
    public void openSpeaker() {
        if (subscriptionStack != null && subscriptionStack.size() > 0) {
            for (int i = 0; i < subscriptionStack.size(); i++) {
                if (subscriptionStack.get(i) != null) {
                    subscriptionStack.get(i).unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {

                        }

                        @Override
                        public void onFailure(OwtError error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Mirror of openSpeaker that mutes the AUDIO track of each non-null entry.
     */
    public void closeSpeaker() {
        if (subscriptionStack != null && subscriptionStack.size() > 0) {
            for (int i = 0; i < subscriptionStack.size(); i++) {
                if (subscriptionStack.get(i) != null) {
                    subscriptionStack.get(i).mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {

                        }

                        @Override
                        public void onFailure(OwtError error) {

                        }
                    });
                }
            }
        }
    }
}
