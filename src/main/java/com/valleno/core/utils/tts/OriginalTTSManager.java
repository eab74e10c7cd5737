/*
 * Keeps one system speech engine for the app and tracks, through the progress listener, how far
 * the current text has been spoken. speak and resume both go through speakFrom, which tags each
 * utterance with its start index so range callbacks can be turned into positions in the whole
 * text.
 */
package com.valleno.core.utils.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * WhyTTS over the system TextToSpeech. pause stops the speech and keeps the rest of the text from
 * the last word reached; resume speaks that rest.
 */
public class OriginalTTSManager implements WhyTTS {

    private static OriginalTTSManager instance;

    private final TextToSpeech tts;
    /**
     * Volatile because the listener writes these on the engine's callback thread while callers
     * read them.
     */
    private volatile String text = "";
    private volatile int offset;
    private boolean paused;

    private OriginalTTSManager(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Once the text is done, offset equals its length and resume does nothing.
                offset = text.length();
            }

            @Override
            public void onError(String utteranceId) {
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                // start counts within the spoken rest; for "hello world" resumed at 6, id "6" and
                // start 0 give offset 6.
                offset = Integer.parseInt(utteranceId) + start;
            }
        });
    }

    public static synchronized WhyTTS getInstance(Context context) {
        if (instance == null) {
            instance = new OriginalTTSManager(context);
        }
        return instance;
    }

    @Override
    public void speak(String text) {
        this.text = text;
        paused = false;
        speakFrom(0);
    }

    @Override
    public void pause() {
        paused = true;
        tts.stop();
    }

    @Override
    public void resume() {
        if (paused && offset < text.length()) {
            speakFrom(offset);
        }
        paused = false;
    }

    @Override
    public void stop() {
        paused = false;
        tts.stop();
    }

    @Override
    public void release() {
        tts.shutdown();
        synchronized (OriginalTTSManager.class) {
            // Clearing the instance makes the next getInstance build a fresh engine after
            // shutdown.
            instance = null;
        }
    }

    private void speakFrom(int start) {
        offset = start;
        // QUEUE_FLUSH drops anything still queued, so only this text plays.
        tts.speak(text.substring(start), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(start));
    }
}
