/*
 * Stand-in for AndroidAudioConverter's AudioFormat (cafe.adriel.androidaudioconverter), which no
 * registry serves: the target formats, each named by its file extension.
 */
package cafe.adriel.androidaudioconverter.model;

import java.util.Locale;

public enum AudioFormat {
    AAC,
    MP3,
    M4A,
    WMA,
    WAV,
    FLAC;

    /**
     * The file extension, e.g. "mp3".
     */
    public String getFormat() {
        return name().toLowerCase(Locale.US);
    }
}
