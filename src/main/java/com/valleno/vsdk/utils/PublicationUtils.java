/*
 * Keeps the local Publications in one static Stack and mutes or unmutes their audio or video
 * tracks together, while separate static methods mute or unmute the audio of a single
 * Subscription. Publications are added with addStreamVoice and dropped with removePublication or
 * clearPublication. The four instance toggles walk the stack in insertion order, issue one
 * asynchronous call per entry, and log each failure.
 */
package com.valleno.vsdk.utils;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.Subscription;

import java.util.Stack;

public class PublicationUtils {
    /**
     * Static, so every caller shares the same list through the singleton; it is used as a plain
     * list and never popped.
     */
    private static Stack<Publication> publicationStack = new Stack<>();
    private static PublicationUtils instance = new PublicationUtils();

    public static PublicationUtils getInstance() {
        if (instance == null) {
            instance = new PublicationUtils();
        }
        return instance;
    }

    private PublicationUtils() {
    }

    /**
     * There is no duplicate check: a publication added twice is toggled twice by every call.
     * Entries must be non-null, since the toggle loops call mute or unmute on each one without
     * checking.
     */
    public void addStreamVoice(Publication mLocalPublication) {
        if (publicationStack == null) {
            publicationStack = new Stack<>();
        }
        publicationStack.add(mLocalPublication);
    }

    /**
     * Stack.remove drops only the first entry equal to the argument, so a publication added twice
     * needs two calls.
     */
    public void removePublication(Publication mLocalPublication) {
        if (mLocalPublication != null) {
            publicationStack.remove(mLocalPublication);
        }
    }

    public void clearPublication() {
        if (publicationStack != null) {
            publicationStack.clear();
        }
    }

    /**
     * The loop does not wait for callbacks; successes and failures are only logged.
     */
    public void unmute() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.i("unmute    ");
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        LogUtils.i("OwtError    " + owtError.errorMessage);
                    }
                });
            }
        }
    }

    public void mute() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.i("aVoid.toString()    ");
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        LogUtils.i("OwtError    " + owtError.errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Same pattern as unmute, but for the VIDEO track kind.
     */
    public void unmuteVideo() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).unmute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.i("unmuteVideo    ");
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        LogUtils.i("OwtError    " + owtError.errorMessage);
                    }
                });
            }
        }
    }

    public void muteVideo() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.i("muteVideo   ");
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        LogUtils.i("OwtError    " + owtError.errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Acts only on the given subscription, not on the stack; null is ignored and a failure's
     * errorMessage is logged.
     */
    public static void openSpeaker(Subscription subscription) {
        if (subscription != null) {
            subscription.unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(OwtError owtError) {
                    LogUtils.i("OwtError    " + owtError.errorMessage);
                }
            });
        }
    }

    /**
     * Mirror of openSpeaker, except that both callbacks are empty, so a failed mute goes
     * unreported.
     */
    public static void closeSpeaker(Subscription subscription) {
        if (subscription != null) {
            subscription.mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(OwtError owtError) {

                }
            });
        }
    }
}
