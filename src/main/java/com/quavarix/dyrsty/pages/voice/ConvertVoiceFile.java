/*
 * Converts a raw recording into a WAV file, and a WAV file into an MP3. pcm2wav runs
 * synchronously: it writes a header built from the shared format constants and then copies the
 * samples. wav2Mp3 hands the file to AndroidAudioConverter, which reports back through the
 * callback. It should therefore be called only after pcm2wav has returned.
 */
package com.quavarix.dyrsty.pages.voice;

import android.content.Context;

import com.haopinjia.base.common.utils.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

/**
 * Turns the recognizer's raw recording (PCM, 16 kHz, 16 bit, mono) into a WAV file, and a WAV
 * file into an MP3 for upload.
 */
public class ConvertVoiceFile {

    private static final String TAG = "ConvertVoiceFile";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private final Context context;

    public ConvertVoiceFile(Context context) {
        this.context = context;
    }

    /**
     * Writes the PCM data behind a 44-byte WAV header; a missing PCM file leaves no WAV.
     */
    public void pcm2wav(String pcmPath, String wavPath) {
        File pcm = new File(pcmPath);
        // The length is read before the file is opened. If the file is missing, opening it throws,
        // the exception is logged, and the output is never created.
        long dataLength = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wavPath)) {
            // The data size is known in advance, so the header can be written first and the copy
            // streams straight through without seeking back.
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            JLog.e(TAG, "pcm2wav " + e.getMessage());
        }
    }

    public void wav2Mp3(String wavPath, IConvertCallback callback) {
        AndroidAudioConverter.with(context)
                .setFile(new File(wavPath))
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

    private static byte[] wavHeader(long dataLength) {
        // This gives 16000 * 1 * 16 / 8 = 32000 bytes per second of audio.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] header = new byte[44];
        putString(header, 0, "RIFF");
        // The RIFF size counts everything after these first 8 bytes. One second of data (32000
        // bytes) gives 32036.
        putInt(header, 4, (int) (dataLength + 36));
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        // The fmt chunk is 16 bytes long, and format code 1 means uncompressed PCM.
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        // The block align is 2, meaning one mono 16-bit sample per frame.
        putShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        putShort(header, 34, BITS_PER_SAMPLE);
        putString(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putString(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            // The cast keeps only the low 8 bits of each char, so the tags must be ASCII.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int value) {
        // Values are written little-endian, low half first. For example, 32036 (0x7D24) is stored
        // as bytes 0x24, 0x7D, 0, 0.
        putShort(b, offset, value);
        putShort(b, offset + 2, value >>> 16);
    }

    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >>> 8);
    }
}
