/*
 * Wraps java.io for whole-file work: openInputStream checks a file before opening it, copyFile and
 * copyDirectory stream bytes through copyInputStreamToFile, and cleanDirectory and deleteQuietly
 * remove trees depth first. Writers create missing parent folders through makeParent first, and
 * each stream opened here is closed in a finally block, even when the copy fails.
 */
package com.zalbera.service.utils.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** File helpers: open, write, copy and delete files and folders. */
public class FileUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * The checks run in this order so each failure gets its own message: a missing path throws
     * FileNotFoundException, a folder or an unreadable file a plain IOException.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        }
        return new FileInputStream(file);
    }

    /** Writes data in the given encoding (the platform's when null), creating parent folders. */
    public static void writeStringToFile(File file, String data, String encoding, boolean append) throws IOException {
        // Parents are made before the stream opens, since FileOutputStream fails on a path whose
        // folder is missing; with append false an existing file is truncated.
        makeParent(file);
        Writer writer = encoding == null ? new OutputStreamWriter(new FileOutputStream(file, append))
                : new OutputStreamWriter(new FileOutputStream(file, append), encoding);
        try {
            // A null data still creates or truncates the file, writing nothing.
            if (data != null) {
                writer.write(data);
            }
        } finally {
            writer.close();
        }
    }

    /** Copies srcDir's whole content into destDir (created when missing). */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        if (!srcDir.isDirectory()) {
            throw new IOException("Source '" + srcDir + "' is not a directory");
        }
        // An existing destination folder is reused and its files kept, unless a copied file has
        // the same name and overwrites it.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("Destination '" + destDir + "' directory cannot be created");
        }
        File[] files = srcDir.listFiles();
        // listFiles returns null on an I/O error, which would otherwise surface as a
        // NullPointerException in the loop.
        if (files == null) {
            throw new IOException("Failed to list contents of " + srcDir);
        }
        for (File file : files) {
            File dest = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, dest);
            } else {
                copyFile(file, dest);
            }
        }
    }

    /** Deletes everything inside directory, leaving the directory itself. */
    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        for (File file : files) {
            // A folder is emptied first because File.delete fails on a non-empty folder; the first
            // failed delete throws and leaves the remaining entries in place.
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("Unable to delete file: " + file);
            }
        }
    }

    public static void copyFile(File srcFile, File destFile) throws IOException {
        InputStream in = openInputStream(srcFile);
        try {
            copyInputStreamToFile(in, destFile);
        } finally {
            in.close();
        }
        // Copies the source's modification time onto the new file; its boolean result is not
        // checked.
        destFile.setLastModified(srcFile.lastModified());
    }

    /** Writes the stream's remaining bytes to destination (replacing it) and closes the stream. */
    public static void copyInputStreamToFile(InputStream source, File destination) throws IOException {
        // The outer finally closes source even when makeParent or opening the output throws, so
        // the caller's stream does not stay open.
        try {
            makeParent(destination);
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = source.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            source.close();
        }
    }

    /** Deletes a file or a whole folder; never throws. @return true when it is gone */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        // Any failure while emptying is swallowed, so whatever could be removed is gone and the
        // final delete reports whether the path itself went.
        try {
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
        } catch (Exception ignored) {
            // delete what can be deleted
        }
        return file.delete();
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        // getParentFile is null for a bare name such as "a.txt", which is written in the working
        // folder with no folder to make.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Directory '" + parent + "' could not be created");
        }
    }
}
