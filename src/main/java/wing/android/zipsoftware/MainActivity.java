package wing.android.zipsoftware;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.filelist.FileListAdapter;

/**
 * The file manager's only screen: the list of the current folder, with the path above it.
 */
public class MainActivity extends Activity {

    File currentDir;
    final List<FileItem> mainList = new ArrayList<FileItem>();
    FileListAdapter mainAdapter;
    ListView fileList;
    /** First visible row, kept by ScrollPositionListener and restored by reload. */
    int selectedIndex;
    ViewMode mode = ViewMode.NORMAL;

    final List<FileItem> chooseList = new ArrayList<FileItem>();
    FileListAdapter chooseAdapter;
    Dialog chooseDialog;
    Dialog renameDialog;
    Dialog newFolderDialog;
    Dialog passwordDialog;
    Dialog propertyDialog;
    Dialog aboutDialog;
    Dialog zipDialog;

    private TextView pathView;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pathView = (TextView) findViewById(R.id.current_path);
        fileList = (ListView) findViewById(R.id.file_list);
        mainAdapter = new FileListAdapter(mainList, this);
        fileList.setAdapter(mainAdapter);
        fileList.setOnItemClickListener(new FileItemClickListener(this));
        fileList.setOnItemLongClickListener(new LongPressSelectListener(this));
        fileList.setOnScrollListener(new ScrollPositionListener(this));
        findViewById(R.id.root_button).setOnClickListener(new GoToRootListener(this));

        loadFiles(new File(ZipUtils.sdcardPath), mainList);
        refreshViews();
    }

    /**
     * Makes dir the current directory and fills list with its entries: folders first, then files,
     * each group by name.
     */
    void loadFiles(File dir, List<FileItem> list) {
        currentDir = dir;
        list.clear();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            FileItem item = new FileItem();
            item.setFile(file);
            item.setName(file.getName());
            item.setDate(dateFormat.format(new Date(file.lastModified())));
            if (file.isDirectory()) {
                String[] children = file.list();
                item.setCount(String.valueOf(children == null ? 0 : children.length));
                item.setIconRes(R.drawable.directory1);
            } else {
                item.setCount("");
                item.setIconRes(R.drawable.file1);
                if (file.getName().toLowerCase().endsWith(".apk")) {
                    item.setIcon(ZipUtils.loadApkIcon(this, file.getAbsolutePath()));
                }
            }
            list.add(item);
        }
    }

    /** Redraws the main list and the path above it. */
    void refreshViews() {
        mainAdapter.notifyDataSetChanged();
        pathView.setText(currentDir.getAbsolutePath());
    }

    /** Reloads the current directory, leaves selection mode and returns to the remembered row. */
    public void reload() {
        loadFiles(currentDir, mainList);
        mainAdapter.setSelectionMode(false);
        mode = ViewMode.NORMAL;
        refreshViews();
        fileList.setSelection(selectedIndex);
    }

    @Override
    public void onBackPressed() {
        if (mode == ViewMode.OPERATION) {
            mainAdapter.setSelectionMode(false);
            mode = ViewMode.NORMAL;
            refreshViews();
        } else {
            super.onBackPressed();
        }
    }
}
