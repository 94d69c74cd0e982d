/*
 * Checks that the storage service reports EXTERNAL_STORAGE plus a trailing slash as its internal
 * path, and that this path is an existing absolute folder listed among the storage paths. It also
 * checks that SDCardUtils and the app's attachment-folder constant use the same root.
 */
package com.zalbera.service.sdcardspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbera.service.sdcardspace.interfaces.IStorageService;

import cn.com.obretec.xiaobilin.jiaoyuyun.utils.InternalStorageFileDirectory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The storage root comes from EXTERNAL_STORAGE, which the host sets as a device does (a folder under the build directory). */
@RunWith(RobolectricTestRunner.class)
public class StorageServiceTest {

    @Test
    public void appFoldersLieUnderTheStorageRoot() {
        IStorageService storage = StorageServiceFactory.getStorageService();
        String root = storage.getInternalStoragePath();

        // The trailing '/' belongs to the root, so folder names are appended to it directly, as
        // the last assertion shows.
        assertEquals(System.getenv("EXTERNAL_STORAGE") + "/", root);
        assertTrue(root, new File(root).isAbsolute() && new File(root).isDirectory());
        assertTrue(storage.getStoragePathList().contains(root));
        assertEquals(root, SDCardUtils.internalStoragePath);
        // The attachment folder is the root followed by a relative path, which itself ends in '/'.
        assertEquals(root + "WebAischool/download/attachment/", InternalStorageFileDirectory.download_attachment.getValue());
    }
}
