/*
 * Lets the user browse the internal storage folder tree in a plain list and pick one file for the
 * page's upload. show fills files and the adapter's strings together, so one list position indexes
 * both. current tracks the folder on screen for the back key. A picked file must pass
 * FileSelectManager's limits before it is uploaded.
 */
package cn.com.obretec.xiaobilin.happywork;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalbera.service.sdcardspace.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local file picker for the page's upload: folders open, a file is added to the file selection
 * and uploaded, then the screen closes. Back goes up one folder until the storage root.
 */
public class SelectFileActivity extends AppCompatActivity {

    private final File root = new File(SDCardUtils.internalStoragePath);
    private File current = root;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because show fills files and the adapter in the same order and skips the
                // same hidden entries.
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else if (FileSelectFactory.getFileSelectManager().selectFile(file)) {
                    // The upload runs in the shared manager, which outlives this screen, so
                    // finishing right away does not cut it off.
                    FileSelectFactory.getFileSelectManager().uploadFile(null);
                    finish();
                } else {
                    Toast.makeText(SelectFileActivity.this, "该文件不能上传", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(listView);
        show(root);
    }

    private void show(File dir) {
        current = dir;
        files.clear();
        adapter.clear();
        // listFiles returns null for an unreadable folder or an I/O error; the list is then shown
        // empty.
        File[] children = dir.listFiles();
        if (children != null) {
            // File ordering compares pathnames, so entries sort by name, case-sensitively on
            // Android, and folders are not grouped first.
            Arrays.sort(children);
            for (File child : children) {
                if (!child.isHidden()) {
                    files.add(child);
                    // The trailing slash marks folders in the label only; files keeps the File
                    // itself.
                    adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // At the root, or when there is no parent, back closes the screen instead of going up.
        if (!current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
