/*
 * Packs a file or folder tree into a zip and unpacks a zip into a folder, both through one
 * buffered copy loop. zip walks the tree recursively via addEntry, naming each entry by its path
 * below the source's parent; unZipFile writes each entry under the target after checking it stays
 * inside.
 */
package com.zalbera.service.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Zips a file or folder and unzips an archive. */
public class ZipFileUtil {
    private static final int BUFFER_SIZE = 8192;

    /** Unpacks zipFilePath into targetDir. @return true when every entry was written */
    public static boolean unZipFile(String zipFilePath, String targetDir) throws Exception {
        File target = new File(targetDir);
        // The trailing separator makes the prefix test exact: with target /data/out, an entry
        // resolving to /data/out2/x would pass "/data/out" but fails "/data/out/".
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry such as "../x" resolves outside the target and throws, leaving the
                // entries already written; so true is returned only when no entry failed.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // The parent is made here too, since an archive need not hold a folder entry
                    // before its files.
                    out.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        // copy stops at the end of the current entry, where ZipInputStream reads
                        // -1; only the file stream is closed, the archive stream stays open for
                        // the next entry.
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
        return true;
    }

    /** Packs sourceFile (a file, or a folder with its content) into the archive targetFile. */
    public static void zip(String sourceFile, String targetFile) throws Exception {
        File source = new File(sourceFile);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));
        try {
            addEntry(out, source, source.getName());
        } finally {
            out.close();
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // The trailing slash marks a folder entry, which is what ZipEntry.isDirectory tests
            // when unZipFile reads it back.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Names are joined with "/" whatever the platform separator, as zip entry
                    // names use forward slashes; folder "docs" with child "a.txt" gives
                    // "docs/a.txt".
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
