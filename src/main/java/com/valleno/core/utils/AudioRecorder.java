/*
 * Runs a background thread that samples the microphone at 8 kHz, 16-bit mono, and posts one
 * loudness level per read, sleeping 100 ms between reads, until stop clears running.
 */
package com.valleno.core.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

/**
 * Microphone test: while running, reads the microphone and sends the handler what 1 with arg1 the
 * loudness as a drawable level (0 to 10000, 100 per dB); stop sends what 2.
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 8000;
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private volatile boolean running;
    private Handler handler;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Handler handler) {
        if (running) {
            // A second start while running is ignored, which keeps one reader thread and the first
            // handler.
            return;
        }
        // Set before the thread starts, so the new thread sees this handler.
        this.handler = handler;
        running = true;
        new Thread(this::record).start();
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e("AudioRecorder", e.toString());
            // Clearing running lets a later start try again. A recorder that failed to initialize
            // makes startRecording throw IllegalStateException, which is caught here.
            running = false;
            return;
        }
        short[] buffer = new short[size];
        while (running) {
            int read = audioRecord.read(buffer, 0, size);
            if (read < 0) {
                break;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += buffer[i] * buffer[i];
            }
            // Mean square in dB. For example, samples all at ±1000 give 10·log10(1,000,000) = 60
            // dB, which is level 6000. A sum of 0 gives 0, which also avoids dividing by zero when
            // read is 0.
            double db = sum > 0 ? 10 * Math.log10(sum / read) : 0;
            handler.obtainMessage(1, (int) Math.min(10000, db * 100), 0).sendToTarget();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Reached on stop, on a read error or on interruption; the microphone is released in each
        // case.
        audioRecord.stop();
        audioRecord.release();
    }
}
