/*
 * Robolectric shadow of TextToSpeech that refuses null text with ERROR and keeps its own speaking
 * flag. speak sets the flag, stop clears it and isSpeaking reads it; everything else is left to
 * ShadowTextToSpeech.
 */
package jewish.bible.in.english.free;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's text to speech as a device's engine behaves: null text is refused with ERROR, and the
 * engine is speaking from the first queued text until stop().
 */
@Implements(TextToSpeech.class)
public class EngineTextToSpeech extends ShadowTextToSpeech {

    /**
     * Stays true after the queued text would have ended, since only stop clears it.
     */
    private boolean speaking;

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        if (text == null) {
            return TextToSpeech.ERROR;
        }
        speaking = true;
        return super.speak(text, queueMode, params, utteranceId);
    }

    @Implementation
    @Override
    protected int stop() {
        speaking = false;
        return super.stop();
    }

    @Implementation
    protected boolean isSpeaking() {
        return speaking;
    }
}
