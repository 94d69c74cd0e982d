package com.zalbera.service.utils.common.io;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public class TWIOUtil {

    /** Closes the stream, ignoring null and any IOException. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is finished with either way
            }
        }
    }
}
