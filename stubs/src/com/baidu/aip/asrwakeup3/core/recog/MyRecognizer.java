package com.baidu.aip.asrwakeup3.core.recog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the Baidu speech demo core's MyRecognizer: no speech engine. A take drives the
 * listener, on the main thread, through the calls a real recogniser makes: ready, begin, partial
 * results growing two characters every 200 ms, then end, the final result and finish, and exit.
 * The recognised text is the Java system property "asr.text" (default "语音输入测试"); an empty
 * one ends the take with error 7 (no match). The take ends by itself once the whole text is out,
 * or, with "vad.endpoint-timeout" 0 (long speech), only on stop: there the sentence's final result
 * comes at the pause after its last partial, and stop ends the take without repeating it. Without
 * the RECORD_AUDIO permission the take ends with error 3. With "accept-audio-data" true and an "outfile", the
 * microphone's 16 kHz mono 16-bit PCM is written there while the take lasts, when the platform
 * AudioRecord opens and the file can be written; otherwise nothing is written.
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    private static final String DEFAULT_TEXT = "语音输入测试";
    private static final long STEP_MS = 200L;
    private static final int CHARS_PER_PARTIAL = 2;

    private final Context context;
    private final IRecogListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;
    // State of the current take.
    private boolean active;
    private boolean ready;
    private boolean begun;
    private boolean longSpeech;
    private boolean sentenceDone;
    private String text = "";
    private int partialLength;
    private Recording recording;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /**
     * Starts a take, dropping any take still running.
     */
    public void start(Map<String, Object> params) {
        if (released) {
            return;
        }
        endTake();
        active = true;
        ready = false;
        begun = false;
        partialLength = 0;
        sentenceDone = false;
        text = System.getProperty("asr.text", DEFAULT_TEXT);
        longSpeech = params != null && "0".equals(String.valueOf(params.get("vad.endpoint-timeout")));
        if (context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            // No take runs, so stop and cancel have nothing to end.
            active = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAsrFinishError(3, 3101, "录音设备异常", new RecogResult(null, 3, "录音设备异常"));
                    listener.onAsrExit();
                }
            });
            return;
        }
        if (params != null && Boolean.TRUE.equals(params.get("accept-audio-data")) && params.get("outfile") != null) {
            recording = new Recording(new File(String.valueOf(params.get("outfile"))));
            recording.start();
        }
        handler.post(readyStep);
    }

    private final Runnable readyStep = new Runnable() {
        @Override
        public void run() {
            ready = true;
            listener.onAsrReady();
            handler.postDelayed(beginStep, STEP_MS);
        }
    };

    private final Runnable beginStep = new Runnable() {
        @Override
        public void run() {
            begun = true;
            listener.onAsrBegin();
            handler.postDelayed(partialStep, STEP_MS);
        }
    };

    private final Runnable partialStep = new Runnable() {
        @Override
        public void run() {
            int count = text.codePointCount(0, text.length());
            if (partialLength < count) {
                partialLength = Math.min(count, partialLength + CHARS_PER_PARTIAL);
                String partial = text.substring(0, text.offsetByCodePoints(0, partialLength));
                listener.onAsrPartialResult(new String[]{partial}, new RecogResult(new String[]{partial}, 0, null));
            }
            if (partialLength < count) {
                handler.postDelayed(this, STEP_MS);
            } else if (!longSpeech) {
                handler.postDelayed(finishSteps, STEP_MS);
            } else if (!text.isEmpty()) {
                handler.postDelayed(sentenceStep, STEP_MS);
            }
        }
    };

    /**
     * Long speech: the pause after the sentence gives its final result; the take goes on.
     */
    private final Runnable sentenceStep = new Runnable() {
        @Override
        public void run() {
            sentenceDone = true;
            String[] results = {text};
            listener.onAsrFinalResult(results, new RecogResult(results, 0, null));
        }
    };

    private final Runnable finishSteps = new Runnable() {
        @Override
        public void run() {
            if (!ready) {
                ready = true;
                listener.onAsrReady();
            }
            if (!begun) {
                begun = true;
                listener.onAsrBegin();
            }
            endTake();
            listener.onAsrEnd();
            if (text.isEmpty()) {
                listener.onAsrFinishError(7, 7001, "没有匹配的识别结果", new RecogResult(null, 7, "没有匹配的识别结果"));
            } else {
                String[] results = {text};
                if (!sentenceDone) {
                    listener.onAsrFinalResult(results, new RecogResult(results, 0, null));
                }
                listener.onAsrFinish(new RecogResult(results, 0, null));
            }
            listener.onAsrExit();
        }
    };

    /**
     * Ends the speech now: the take ends with the final result (the whole text), after any calls
     * it still owed.
     */
    public void stop() {
        if (!active) {
            return;
        }
        removeSteps();
        handler.post(finishSteps);
    }

    /**
     * Drops the take with no result.
     */
    public void cancel() {
        if (!active) {
            return;
        }
        endTake();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    listener.onAsrExit();
                }
            }
        });
    }

    /**
     * Drops any take; the listener hears nothing more.
     */
    public void release() {
        released = true;
        endTake();
        handler.removeCallbacksAndMessages(null);
    }

    private void removeSteps() {
        handler.removeCallbacks(readyStep);
        handler.removeCallbacks(beginStep);
        handler.removeCallbacks(partialStep);
        handler.removeCallbacks(sentenceStep);
        handler.removeCallbacks(finishSteps);
    }

    /**
     * Stops the steps and the recording; the recording's file is closed when this returns.
     */
    private void endTake() {
        active = false;
        removeSteps();
        if (recording != null) {
            recording.finish();
            recording = null;
        }
    }

    /**
     * Copies the microphone into the file, never ahead of real time.
     */
    private static class Recording extends Thread {
        private static final int SAMPLE_RATE = 16000;
        private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
        private final File file;
        private volatile boolean running = true;

        Recording(File file) {
            super("MyRecognizer-recording");
            this.file = file;
        }

        void finish() {
            running = false;
            try {
                join(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            AudioRecord record = null;
            OutputStream out = null;
            try {
                int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                byte[] buffer = new byte[BYTES_PER_SECOND / 10];
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, buffer.length * 2));
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    return;
                }
                out = new FileOutputStream(file);
                record.startRecording();
                long startNanos = System.nanoTime();
                long written = 0L;
                while (running) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    if (read == 0) {
                        Thread.sleep(10L);
                        continue;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    long aheadMs = written * 1000L / BYTES_PER_SECOND - (System.nanoTime() - startNanos) / 1000000L;
                    if (aheadMs > 0) {
                        Thread.sleep(aheadMs);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "recording stopped: " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Log.w(TAG, "closing " + file + ": " + e);
                    }
                }
                if (record != null) {
                    try {
                        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            record.stop();
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "stopping the recorder: " + e);
                    }
                    record.release();
                }
            }
        }
    }
}
