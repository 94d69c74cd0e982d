/*
 * Points the logger at a temporary folder with a tiny 200-byte file limit and Info level. It
 * writes below-level, normal and error entries, then waits until the background writer has flushed
 * the error before reading every file back. The logger is global, so the old directory is captured
 * first and set back in finally, with a 10 MB limit at Verbose.
 */
package com.zalbera.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        // Concatenates every file in the folder in listing order. A folder that does not exist yet
        // gives an empty string.
        for (int i = 0; files != null && i < files.length; i++) all.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
        return all.toString();
    }

    /** Entries at or above the level are written by the log thread to dated files, errors to error/ too; a full file rolls over to "(1)". */
    @Test
    public void entriesAtTheLevelGoToDatedFilesThatRollOver() throws Exception {
        String logDirPath = LogManager.getInstance().getLogDirPath();
        // 200 bytes is small enough that the info lines overflow the first file.
        Logger.initLogger(tmp.getRoot().getPath(), 200L, LogLevel.Info);
        try {
            // Debug is below Info, so this line must not appear in any file.
            Logger.d("LoggerTest", "below the level", true);
            for (int i = 0; i < 4; i++) Logger.i("LoggerTest", "notice " + i + " sent to 三年级1班 parents", true);
            Logger.e("LoggerTest", "send failed", new IllegalStateException("no network"));
            File log = new File(tmp.getRoot(), "log");
            // Polls up to 500 times at 20 ms for the last entry to land, because writing happens
            // on another thread.
            for (int i = 0; i < 500 && !read(log).contains("no network"); i++) Thread.sleep(20);

            // Log file names are the day as yyyyMMdd, with "(1)" added on rollover.
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            assertTrue(read(new File(tmp.getRoot(), "error")).contains("IllegalStateException: no network"));
            String normal = read(log);
            assertTrue(normal.contains("Info --> notice 3 sent to 三年级1班 parents"));
            assertTrue(normal.contains("no network"));
            assertFalse(normal.contains("below the level"));
            assertTrue(new File(tmp.getRoot(), "log/" + day + "(1).log").exists());

            LogInfo info = new LogInfo();
            info.setLevel(LogLevel.Warn);
            info.setLogConent("written at once\n");
            // saveLogInfo writes a single entry directly and reports success.
            assertTrue(LogManager.getInstance().saveLogInfo(info));
            // The first line LogManager logs reports the directory it uses.
            assertTrue(ShadowLog.getLogsForTag("LogManager").get(0).msg.startsWith("LogManager logDirPath:"));
        } finally {
            // Runs even when a check fails, so later tests do not write into a deleted temporary
            // folder.
            Logger.initLogger(logDirPath, 10L * 1024 * 1024, LogLevel.Verbose);
        }
    }
}
