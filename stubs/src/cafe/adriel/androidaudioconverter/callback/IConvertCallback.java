/*
 * Stand-in for AndroidAudioConverter's IConvertCallback (cafe.adriel.androidaudioconverter), which
 * no registry serves: gets the converted file or the reason it failed.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
