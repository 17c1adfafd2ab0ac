package com.gallavia.base.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file a day ("yyyy-MM-dd.log") in the directory given to init. Before
 * init nothing is written.
 */
public class LogFileUtil {

    private File logDir;

    private static class SingletonHolder {
        private static final LogFileUtil instance = new LogFileUtil();
    }

    public static LogFileUtil get() {
        return SingletonHolder.instance;
    }

    public void init(File logDir) {
        this.logDir = logDir;
        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }
    }

    /**
     * Writes "yyyy-MM-dd HH:mm:ss.SSS message" as one line. Failures are dropped, so logging never
     * throws.
     */
    public synchronized void writeLogToFileFormat(String msg) {
        if (logDir == null || msg == null) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
        } catch (IOException e) {
            // nothing to log to
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
