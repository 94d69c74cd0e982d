/*
 * Round-trips a small folder tree holding Chinese text through FileUtil.zip and unZipFile, then
 * checks the unzipped files by content and by MD5. It also checks the MD5 of a known string and
 * that deleteAllFile removes the whole tree.
 */
package com.zalbera.service.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder zipped and unzipped elsewhere comes back with the same files, their MD5s equal. */
    @Test
    public void zipAndUnzipKeepAFoldersFiles() throws Exception {
        File homework = new File(tmp.getRoot(), "homework");
        // The homework folder does not exist yet, so this save has to create it.
        FileUtil.saveStringToFile("语文: 背诵第三课", new File(homework, "day1.txt"));
        // A nested math folder, so the zip has to carry a subfolder as well.
        FileUtil.saveLineToFile("数学: 练习册 12 页", new File(homework, "math/day1.txt"), "UTF-8", false);
        File zip = new File(tmp.getRoot(), "homework.zip");
        FileUtil.zip(homework.getPath(), zip.getPath());

        File out = tmp.newFolder("out");
        // The unzipped tree starts with the folder name homework, as the paths below show.
        assertTrue(FileUtil.unZipFile(zip.getPath(), out.getPath()));
        assertEquals("语文: 背诵第三课", FileUtil.getJsonFormFile(new File(out, "homework/day1.txt")));
        // MD5s compare raw bytes, so any change to the file in the zip round trip would show up
        // here.
        assertEquals(FileUtil.getFileMD5String(new File(homework, "math/day1.txt")),
                FileUtil.getFileMD5String(new File(out, "homework/math/day1.txt")));
        // The well-known MD5 of "abc", which fixes the output format: 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5String("abc"));

        // Removes the folder together with its subfolder and files.
        FileUtil.deleteAllFile(homework);
        assertFalse(homework.exists());
        // a missing file has no MD5, not the MD5 of nothing
        assertNull(FileUtil.getFileMD5String(new File(homework, "day1.txt")));
    }
}
