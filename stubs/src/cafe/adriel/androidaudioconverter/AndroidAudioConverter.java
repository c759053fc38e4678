/*
 * PLAIN STAND-IN for AndroidAudioConverter (cafe.adriel.androidaudioconverter), which no registry
 * serves. The real library runs a bundled FFmpeg binary; no registry this project reaches serves a
 * pure-Java MP3 encoder, so nothing is re-encoded here: load() always succeeds, and convert() copies
 * the input file unchanged to a file of the same name with the target format's extension and hands
 * that file to the callback, so that the app's record, convert and upload flow runs. The "converted"
 * file therefore holds the input's audio (e.g. WAV data in a .mp3 file).
 * Use: with(context).setFile(file).setFormat(AudioFormat.MP3).setCallback(callback).convert().
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AndroidAudioConverter {

    private static boolean loaded;

    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * There is no converter binary to load, so this always succeeds.
     */
    public static void load(Context context, ILoadCallback callback) {
        loaded = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Calls the callback before returning: onFailure when load() was not called, the file cannot
     * be read or the copy fails, else onSuccess with the new file.
     */
    public void convert() {
        if (callback == null) {
            return;
        }
        if (!isLoaded()) {
            callback.onFailure(new Exception("Library not loaded"));
            return;
        }
        if (audioFile == null || !audioFile.canRead()) {
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }
        if (format == null) {
            callback.onFailure(new IllegalArgumentException("No target format"));
            return;
        }
        File convertedFile = getConvertedFile(audioFile, format);
        if (!convertedFile.getAbsolutePath().equals(audioFile.getAbsolutePath())) {
            try {
                copy(audioFile, convertedFile);
            } catch (IOException e) {
                callback.onFailure(e);
                return;
            }
        }
        callback.onSuccess(convertedFile);
    }

    private static File getConvertedFile(File originalFile, AudioFormat format) {
        String name = originalFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(originalFile.getParentFile(), base + "." + format.getFormat());
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
