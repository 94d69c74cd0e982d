/*
 * Static helpers for Android file work: copying, cleaning and recursively deleting files and
 * directories, writing strings and bitmaps, reading text with a charset guess, MD5 hashing,
 * checking external storage space and choosing unused file or folder names. Most copy and write
 * calls pass straight to the FileUtils and TWIOUtil helpers, and zip work goes to ZipFileUtil. The
 * MD5 methods share one static MessageDigest built in the static block: each hash feeds data into
 * it, and bytesToHex reads the digest out and then resets it, so the next hash starts empty.
 */
package com.zalbera.service.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.zalbera.service.log.Logger;
import com.zalbera.service.utils.common.io.FileUtils;
import com.zalbera.service.utils.common.io.TWIOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Timestamp pattern for the folder names made by getOneTempPath; it contains only digits,
     * dashes and an underscore, so each formatted value stays one path segment.
     */
    private static String dateFormatPattern = "yyyy-MM-dd_HH-mm-ss";

    public static void copyDir(File srcDir, File destDir) throws IOException {
        FileUtils.copyDirectory(srcDir, destDir);
    }

    public static void copyDir(String srcDir, String destDir) throws IOException {
        copyDir(new File(srcDir), new File(destDir));
    }


    /**
     * Returns true when the directory already exists; otherwise it calls mkdirs, which also fails
     * (false) when a plain file already sits at that path.
     */
    public static boolean makeDir(File dir) {
        if (!dir.exists() || dir.isFile()) {
            return dir.mkdirs();
        } else {
            return dir.exists() && dir.isDirectory();
        }
    }

    /**
     * Returns false for null, a missing path, a non-directory, or an IOException (which is
     * logged); on success the contents are removed but the directory itself is kept.
     */
    public static boolean cleanDirectory(final File directory) {
        boolean isCleaned = false;
        if (directory != null && directory.exists() && directory.isDirectory()) {
            try {
                FileUtils.cleanDirectory(directory);
                isCleaned = true;
            } catch (IOException e) {
                Logger.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        return isCleaned;
    }

    public static boolean checkFileExist(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public static boolean checkFileExist(String path) {
        if (path == null) {
            return false;
        }
        return checkFileExist(new File(path));
    }

    /**
     * Removes a single file or a whole directory tree, because deleteAllFile handles both cases.
     */
    public static void delExistFile(String file) {
        deleteAllFile(new File(file));
    }

    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean isFileExist(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * Unlike isFileExist, a null argument throws instead of returning false; deleteAllFile only
     * passes the non-null entries of listFiles here.
     */
    public static boolean isFile(File file) {
        if (file == null) {
            throw new NullPointerException("file must not be null");
        }
        return file.isFile();
    }

    public static boolean isDir(File file) {
        if (file == null) {
            throw new NullPointerException("file must not be null");
        }
        return file.isDirectory();
    }

    public static void copyFile(File source, File dest) throws IOException {
        FileUtils.copyFile(source, dest);
    }

    public static void copyInputStreamToFile(File file, InputStream input) throws IOException {
        FileUtils.copyInputStreamToFile(input, file);
    }

    /**
     * A path that is already gone counts as deleted (true); null and real deletions go to
     * deleteQuietly, which reports failures as false instead of throwing.
     */
    public static boolean deleteFile(File file) {
        if (file != null && !file.exists()) {
            return true;
        }
        return FileUtils.deleteQuietly(file);
    }

    /**
     * A null path is logged and reported as not deleted, rather than being wrapped in a File.
     */
    public static boolean deleteFile(String path) {
        boolean isDeleted = false;
        if (path == null) {
            Logger.i(TAG, "path is null.", true);
            return isDeleted;
        }
        isDeleted = deleteFile(new File(path));
        return isDeleted;
    }

    public static void saveStringToFile(String data, File file) throws IOException {
        FileUtils.writeStringToFile(file, data, "UTF-8", false);
    }

    /**
     * Uses JPEG when the caller gives no format.
     */
    public static boolean saveFile(Bitmap bitmap, File savedFile) {
        return saveFile(bitmap, savedFile, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveFile(Bitmap bitmap, File savedFile, Bitmap.CompressFormat format) {
        boolean isSaved = true;
        if (bitmap == null || savedFile == null) {
            Logger.w(TAG, "bitmap is null or file is null. bitmap = " + bitmap + ",file = " + savedFile);
            return false;
        }
        // A null format also falls back to JPEG, so callers can pass null to mean the default.
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }
        // A directory cannot be opened as an output stream, so it is rejected early with a
        // warning.
        if (savedFile.isDirectory()) {
            Logger.w(TAG, "file is directory,not save bitmap to directory.");
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savedFile);
            // Quality 100 is the highest setting; isSaved becomes false only when the output
            // stream cannot be opened.
            bitmap.compress(format, 100, fos);

        } catch (FileNotFoundException e) {
            Logger.w(TAG, e.getLocalizedMessage(), e);
            isSaved = false;
        } finally {
            TWIOUtil.closeQuietly(fos);
        }

        return isSaved;
    }


    public static void saveStringToFile(String data, File file, String encoding, boolean append) throws IOException {
        FileUtils.writeStringToFile(file, data, encoding, append);
    }

    /**
     * @param append   是否追加到文件尾部
     * @throws IOException
     * @Description: 将数据保存到文件中.
     */
    public static void saveLineToFile(String data, File file, String encoding, boolean append) throws IOException {
        // The appended newline means repeated calls with append=true write one entry per line.
        FileUtils.writeStringToFile(file, data + "\n", encoding, append);
    }

    /**
     * @Description: 获得文件编码
     */
    public static String getFileEncoding(File file) {
        // This default is what the method returns if the file cannot be opened or read.
        String charset = "UTF-8";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] headers = new byte[3];
            // A file shorter than three bytes leaves the remaining slots zero, so it cannot match
            // the first pattern and usually ends as gb2312.
            fis.read(headers);
            // Only the first three bytes decide the result; any file that matches neither pattern
            // is reported as gb2312.
            if (headers[0] == -17 && headers[1] == -69 && headers[2] == -65) {
                charset = "UTF-8";
            } else if (headers[0] == -2 && headers[1] == -1) {
                charset = "Unicode";
            } else {
                charset = "gb2312";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charset;
    }

    /**
     * @Description: 获得文件的大小
     */
    public static long getFileLength(String filePath) {
        // Null yields 0; File.length also returns 0 for a missing path, so 0 does not show whether
        // the file exists.
        long size = 0;
        if (filePath == null) {
            Logger.w(TAG, "filePath is null");
            return size;
        }
        File file = new File(filePath);
        size = file.length();
        return size;
    }

    /**
     * Returns null for a null or missing path, and also when the path is a plain file, because
     * listFiles gives null there.
     */
    public static File[] getListFiles(String path) {
        File[] files = null;
        try {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    files = file.listFiles();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * @param file 待删除的文件目录或文件
     * @Description: 删除目录(含其内容)或文件
     */
    public static void deleteAllFile(File file) {
        // Missing targets are skipped silently, so deleting twice is harmless.
        if (file == null || !file.exists())
            return;
        // Children are removed depth-first so that each directory is empty by the time file.delete
        // runs on it, since a directory that still has entries cannot be deleted this way.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (isFile(f)) {
                    deleteFile(f);
                } else if (isDir(f)) {
                    deleteAllFile(f);
                }
            }
        }
        // Runs for both plain files and directories; its boolean result is ignored, so failures
        // are not reported.
        file.delete();

    }

    public static void cleanDirectory(String directory) {
        cleanDirectory(new File(directory));
    }


    public static void deleteDir(File file) {
        deleteAllFile(file);
    }

    public static void deleteDir(String filePath) {
        deleteAllFile(new File(filePath));
    }

    /**
     * @param zipFilePath 待解压zip文件路径
     * @param targetDir   解压到指定目录
     * @return true=解压文件成功, false=解压文件失败
     * @Description: 解压zip到指定路径
     */
    public static boolean unZipFile(String zipFilePath, String targetDir) throws Exception {
        return ZipFileUtil.unZipFile(zipFilePath, targetDir);
    }

    public static void zip(String sourceFile, String targetFile) throws Exception {
        ZipFileUtil.zip(sourceFile, targetFile);

    }

    /**
     * @Description: 在指定目录下创建临时目录.
     */
    public static String getOneTempPath(String path) {
        // Returns null when the parent path does not exist.
        File fStorageDir = new File(path);
        if (fStorageDir.exists()) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
            String strTime = sdf.format(new Date());
            String tempPath;
            // Tries suffixes _00 to _49 after one shared timestamp, so up to 50 folders can be
            // made within the same second.
            for (int i = 0; i < 50; i++) {
                tempPath = String.format("%s/%s_%02d", path, strTime, i);
                File fTarget = new File(tempPath);
                if (fTarget.exists()) {
                    continue;
                } else {
                    // The loop stops at the first mkdir failure instead of trying the next index,
                    // and the method then returns null.
                    if (fTarget.mkdir()) {
                        return tempPath;
                    } else {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @Description: 将Asset 文件 复制到 指定文件路径.
     */
    public static void assetToFile(Context context, String fileName, File destFile) {
        // A null destination does nothing; IO errors are printed, not thrown, so callers cannot
        // tell whether the copy finished.
        if (destFile != null) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(fileName);
                // The streams are closed both here and in finally; closing an already closed
                // stream has no effect.
                fos = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by all MD5 methods; it stays null if MD5 is unavailable.
     */
    protected static MessageDigest messagedigest = null;
    protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            // Looked up once when the class loads, instead of on every hash call.
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized because the update calls and the final digest use the shared messagedigest;
     * returns null if reading fails.
     */
    public static synchronized String getFileMD5String(File f) {

        FileInputStream in = null;
        try {
            in = new FileInputStream(f);

            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1)
                messagedigest.update(buffer, 0, len);

        } catch (IOException e) {
            e.printStackTrace();
            // Clears the partly hashed data so it cannot mix into the next caller's hash.
            messagedigest.reset();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return bytesToHex(messagedigest.digest());
    }


    public static String getMD5String(String s) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that setting.
        return getMD5String(s.getBytes());
    }


    public static synchronized String getMD5String(byte[] bytes) {
        messagedigest.update(bytes);
        return bytesToHex(messagedigest.digest());
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    private static String bytesToHex(byte[] bytes, int from, int to) {
        // Called with from=0 and to=length, the loop covers every byte; a 16-byte MD5 digest gives
        // a 32-character lowercase string.
        StringBuffer stringbuffer = new StringBuffer(to * 2);
        int num = from + to;
        for (int i = from; i < num; i++)
            appendHexByte(bytes[i], stringbuffer);

        // The reset happens here so every public MD5 method leaves the digest empty for the next
        // call.
        messagedigest.reset();
        return stringbuffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer stringbuffer) {
        // The mask drops sign extension: byte 0xA7 (-89) & 0xf0 gives 0xA0, shifted to 10 → 'a',
        // and & 0xf gives 7 → '7', so the result is "a7".
        char m = hexDigits[(b & 0xf0) >> 4];
        char n = hexDigits[b & 0xf];

        stringbuffer.append(m).append(n);
    }


    public static String getJsonFormFile(File file) {
        String strResult = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The whole file is read into a buffer sized from available(), which for a local file
            // stream is the bytes left to read.
            int nLen = fis.available();
            byte[] data = new byte[nLen];
            int nReadCnt;
            // read may return fewer bytes than requested, so the offset advances until the buffer
            // is full or end of stream (-1) is reached.
            for (int nOffset = 0; nOffset < nLen; nOffset += nReadCnt) {
                nReadCnt = fis.read(data, nOffset, (nLen - nOffset));
                if (nReadCnt < 0) {
                    break;
                }
            }

            // Decoded as UTF-8 whatever the file's real encoding; null is returned if opening or
            // reading failed.
            strResult = new String(data, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return strResult;
    }

    /**
     * True only when external storage is mounted, not when it is mounted read-only.
     */
    public static boolean checkSDExit() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Returns 0 when storage is not mounted or any error occurs, so 0 also stands for unknown.
     */
    public static Long getSDCardFreeSpace() {
        Long value = 0L;

        if (checkSDExit()) {
            try {
                File path = Environment.getExternalStorageDirectory();

                if (path != null) {
                    StatFs stat = new StatFs(path.getPath());

                    // Both factors are cast to long before multiplying: 1,000,000 blocks × 4096
                    // bytes = 4,096,000,000, which is above the int maximum of about 2.1 billion.
                    if (stat != null)
                        value = ((long) stat.getAvailableBlocks() * (long) stat
                                .getBlockSize());
                }
            } catch (Exception e) {
                value = 0L;
            }
        }

        return value;
    }

    /**
     * 根据文件的根目录和文件名生成一个可用的路径.as e.g.
     *
     * @param path
     * @param fileName
     * @return if (fileName == cs/file.jpg) <p> 1. cs/file.jpg (ret) <p> 2.
     * cs/file(1).jpg (ret) <p> 3. cs/file(2).jpg (ret)
     */
    public static String generateFilePath(String path, String fileName) {
        // Adds the separator so the directory and the file name always join as path/name.
        if (!path.endsWith("/")) {
            path += "/";
        }

        String outFile = path + fileName;
        File file = new File(outFile);
        if (file.exists()) {
            String prefix = "";
            String suffix = "";
            // Uses the last dot, so "a.b.txt" splits into "a.b" and ".txt" and becomes
            // "a.b(1).txt"; a name with no dot such as "readme" becomes "readme(1)".
            int pos = fileName.lastIndexOf('.');
            if (pos != -1) {
                prefix = fileName.substring(0, pos);
                suffix = fileName.substring(pos);
            }
            int id = 1;
            // The counter keeps rising until a free name is found, so the result is the lowest
            // free number above any taken ones in sequence.
            while (file.exists()) {
                if (pos != -1) {
                    outFile = String.format("%s%s(%d)%s", path, prefix, (id++), suffix);
                } else {
                    outFile = String.format("%s%s(%d)", path, fileName, (id++));
                }
                file = new File(outFile);
            }
            return outFile;
        } else {
            return outFile;
        }
    }

}
