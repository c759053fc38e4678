package com.lorlaren.im.lib.chat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends IM error lines, with their time, to im_log.txt in the temporary folder (the app's cache
 * folder on a device).
 */
public class WriteLogUtil {

    public static void writeLogByThread(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeLog(text);
            }
        }).start();
    }

    private static synchronized void writeLog(String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        File file = new File(System.getProperty("java.io.tmpdir"), "im_log.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
