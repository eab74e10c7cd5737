/*
 * Speech control that can break off partway and carry on later.
 */
package com.valleno.core.utils.tts;

/**
 * Reads out the horn (sendHorn) messages of the meeting.
 */
public interface WhyTTS {

    void speak(String text);

    void pause();

    void resume();

    void stop();

    void release();
}
