/*
 * Keeps one shared stack of remote subscriptions so the speaker can be muted or unmuted for all of
 * them together. Callers add each subscription with addStreamVoice and remove or clear it when it
 * ends. The static stack means every getInstance caller sees the same list. Mute results are
 * asynchronous, and failures are dropped silently.
 */
package com.valleno.core.utils;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.Subscription;

import java.util.Stack;

public class StreamVoiceUtils {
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
     * Duplicates are kept, and only removeSubscription's first-match removal or clearSubscription
     * takes entries out.
     */
    public void addStreamVoice(Subscription _subscription) {
        if (subscriptionStack == null) {
            subscriptionStack = new Stack<>();
        }
        subscriptionStack.add(_subscription);
    }

    public void removeSubscription(Subscription _subscription) {
        if (_subscription != null) {
            subscriptionStack.remove(_subscription);
        }
    }

    public void clearSubscription() {
        if (subscriptionStack != null) {
            subscriptionStack.clear();
        }
    }

    /**
     * Sends an audio unmute request to each registered subscription in turn; an empty or null
     * stack does nothing.
     */
    public void openSpeaker() {
        if (subscriptionStack != null && subscriptionStack.size() > 0) {
            for (int i = 0; i < subscriptionStack.size(); i++) {
                subscriptionStack.get(i).unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {

                    }
                });
            }
        }
    }

    /**
     * Mirror of openSpeaker for muting, with failures likewise ignored in the empty callback.
     */
    public void closeSpeaker() {
        if (subscriptionStack != null && subscriptionStack.size() > 0) {
            for (int i = 0; i < subscriptionStack.size(); i++) {
                subscriptionStack.get(i).mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {

                    }
                });
            }
        }
    }
}
