/*
 * Lazily creates one FileSelectManager on the first call; synchronized, so concurrent first calls
 * get the same instance.
 */
package cn.com.obretec.xiaobilin.happywork;

/** Gives the app's single file selection. */
public class FileSelectFactory {

    private static FileSelectManager fileSelectManager;

    public static synchronized FileSelectManager getFileSelectManager() {
        if (fileSelectManager == null) {
            fileSelectManager = new FileSelectManager();
        }
        return fileSelectManager;
    }
}
