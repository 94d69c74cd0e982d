/*
 * Opens a local file with whatever installed app handles its type. It shows a toast instead of
 * failing when the file is missing or no app can open it.
 */
package cn.com.obretec.xiaobilin.happywork;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/** Opens a local file in a viewer app that handles its type. */
public class FileIntentUtil {

    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and substring(0)
        // keeps the whole name, e.g. "readme" yields "readme".
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // MimeTypeMap returns null for an unknown extension, and the wildcard type then lets any
        // viewer app match.
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
