/*
 * Unit tests for ImageUtils' file copy, region compare and request-body check, run as plain JUnit
 * with no Android runner. Each test builds its own input and checks one outcome.
 */
package app.picture.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageUtilsTest {

    @Test
    public void copyFileCopiesEveryByteOverTheTarget() throws Exception {
        // Both files are real temp files, so copyFile works on the disk and not on a stub.
        File source = File.createTempFile("source", ".bin"), target = File.createTempFile("target", ".bin");
        byte[] data = new byte[3000];
        // The cast wraps every 256 bytes, so the 3000 bytes repeat 0..255 and hold no long run of
        // one value.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(source.toPath(), data);
        // The target starts longer than the source, at 5000 zero bytes. An exact match with the
        // 3000 source bytes proves the old tail was cut off, not left in place.
        Files.write(target.toPath(), new byte[5000]);
        ImageUtils.copyFile(source, target);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void copyFileReportsATargetItCannotWrite() throws Exception {
        File source = File.createTempFile("source", ".bin");
        Files.write(source.toPath(), new byte[100]);
        // The target's parent folder does not exist, so opening it for writing fails and copyFile
        // must throw IOException.
        File target = new File(source.getParentFile(), "no-such-folder/target.bin");
        assertThrows(IOException.class, () -> ImageUtils.copyFile(source, target));
    }

    @Test
    public void regionMatchesComparesTheRegionsOnly() {
        // Offset 5 of "retrowave" is "wave", which matches all 4 chars of "wave" at offset 0.
        assertTrue(ImageUtils.regionMatches("retrowave", false, 5, "wave", 0, 4));
        // With ignoreCase set, "RETRO" matches the first 5 chars of "retro!", and the trailing "!"
        // is outside the region.
        assertTrue(ImageUtils.regionMatches(new StringBuilder("RETROwave"), true, 0, "retro!", 0, 5));
        // With ignoreCase off, "RETRO" and "retro" differ.
        assertFalse(ImageUtils.regionMatches(new StringBuilder("RETRO"), false, 0, "retro", 0, 5));
        // From offset 2, "wave" has only "ve" left, 2 chars, so a region of 3 runs past the end
        // and cannot match.
        assertFalse(ImageUtils.regionMatches(new StringBuilder("wave"), false, 2, "ve", 0, 3));
    }

    @Test
    public void onlyGetAndHeadPermitNoRequestBody() {
        assertFalse(ImageUtils.permitsRequestBody("GET"));
        assertFalse(ImageUtils.permitsRequestBody("HEAD"));
        assertTrue(ImageUtils.permitsRequestBody("POST"));
        assertTrue(ImageUtils.permitsRequestBody("PUT"));
    }
}
