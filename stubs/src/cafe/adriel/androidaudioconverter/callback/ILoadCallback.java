/*
 * Stand-in for AndroidAudioConverter's ILoadCallback (cafe.adriel.androidaudioconverter), which no
 * registry serves: told whether the converter is ready.
 */
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
