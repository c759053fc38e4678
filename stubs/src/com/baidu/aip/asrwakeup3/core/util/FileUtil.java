package com.baidu.aip.asrwakeup3.core.util;

import java.io.File;

/**
 * Stand-in for the Baidu speech demo core's FileUtil: makes a folder.
 */
public class FileUtil {

    /**
     * True when the folder exists afterwards.
     */
    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
