/*
 * Keeps one shared stack of conference publications and applies camera or microphone mute and
 * unmute to every publication in it at once. Callers must register each publication with
 * addStreamVoice and drop it with removePublication or clearPublication; otherwise later mute
 * calls also reach ended publications. The stack is static, so every caller of getInstance works
 * on the same list. Every mute call is asynchronous, and only failures are logged. The static
 * speaker helpers act on a single subscription instead.
 */
package com.valleno.core.utils;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.Subscription;

import java.util.Stack;

public class PublicationUtils {
    /**
     * Static and shared across the process; Stack is used only as a list here, appended to and
     * read by index, never popped.
     */
    private static Stack<Publication> publicationStack = new Stack<>();
    private static PublicationUtils instance = new PublicationUtils();

    /**
     * The field is set when the class loads and only ever assigned non-null values, so this
     * returns the same object each time.
     */
    public static PublicationUtils getInstance() {
        if (instance == null) {
            instance = new PublicationUtils();
        }
        return instance;
    }

    private PublicationUtils() {
    }

    /**
     * Duplicates are kept, so a publication added twice gets each mute or unmute request twice.
     */
    public void addStreamVoice(Publication _publication) {
        if (publicationStack == null) {
            publicationStack = new Stack<>();
        }
        publicationStack.add(_publication);
    }

    /**
     * Stack.remove(Object) removes only the first equal element, so a duplicate added earlier
     * stays registered.
     */
    public void removePublication(Publication _publication) {
        if (_publication != null) {
            publicationStack.remove(_publication);
        }
    }

    public void clearPublication() {
        if (publicationStack != null) {
            publicationStack.clear();
        }
    }

    /*
    启用摄像头
    */
    public void unmuteCam() {
        // The loop rereads size() each pass and sends an unmute request for the video track of
        // each entry; results arrive later through the callback.
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).unmute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {
                        // A failure only logs the SDK's errorMessage; the other publications are
                        // still processed and the caller is not told.
                        LogUtils.i("OwtError    " + err.errorMessage);
                    }
                });
            }
        }
    }

    /*
    关闭摄像头
    */
    public void muteCam() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {
                        LogUtils.i("OwtError    " + err.errorMessage);
                    }
                });
            }
        }
    }

    /*
    打开麦克风
    */
    public void unmuteMic() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                // Same pattern as the camera methods, but it acts on the audio track.
                publicationStack.get(i).unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {
                        LogUtils.i("OwtError    " + err.errorMessage);
                    }
                });
            }
        }
    }

    /*
    关闭麦克风
    */
    public void muteMic() {
        if (publicationStack != null && publicationStack.size() > 0) {
            for (int i = 0; i < publicationStack.size(); i++) {
                publicationStack.get(i).mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(OwtError err) {
                        LogUtils.i("OwtError    " + err.errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Unmutes the audio of one remote subscription, i.e. what this device plays; a null
     * subscription is ignored.
     */
    public static void openSpeaker(Subscription _subscription) {
        if (_subscription != null) {
            _subscription.unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {

                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onFailure(OwtError err) {
                    LogUtils.i("OwtError    " + err.errorMessage);
                }
            });
        }
    }

    public static void closeSpeaker(Subscription _subscription) {
        if (_subscription != null) {
            _subscription.mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {

                @Override
                public void onSuccess(Void result) {

                }

                // Unlike openSpeaker, a failure here is neither logged nor reported.
                @Override
                public void onFailure(OwtError err) {

                }
            });
        }
    }
}
