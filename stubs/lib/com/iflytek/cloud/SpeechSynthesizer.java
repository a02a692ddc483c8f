/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served): there is no speech service, so startSpeaking
 * reports begin and then completion to the listener at once, without sound. Always created, never null.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    /** listener: the SDK's init listener; callers only pass null. */
    public static SpeechSynthesizer createSynthesizer(Context context, Object listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }

    public void pauseSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        // Always false in this stub, since nothing plays; the iFlytek SDK answers true while it is
        // speaking.
        return false;
    }
}
