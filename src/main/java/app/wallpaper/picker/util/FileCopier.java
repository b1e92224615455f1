/*
 * Streams an InputStream into a file in 8 KB chunks.
 */
package app.wallpaper.picker.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /** Copies src over dst, and closes src. */
    public static void copy(InputStream src, File dst) throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and
        // FileOutputStream creates or truncates dst.
        try (InputStream in = src; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream, so every chunk until then is written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
