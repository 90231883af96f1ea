/*
 * A file-browser screen: the main list shows the entries of currentDir, and the options menu runs
 * copy, move, delete, rename, zip, unzip and properties on the items checked in selection mode.
 * loadFiles both sets currentDir and fills whichever list it is given, so the main list and the
 * copy/move folder chooser share that state; refreshViews must follow a load to redraw. The
 * rename, new folder, password and about dialogs are built once in onCreate and reused, while the
 * chooser, zip and property dialogs are rebuilt each time they open. Listener and task classes
 * receive this activity and work through its package-private fields and reload.
 */
package wing.android.zipsoftware;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jConstants;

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

    /**
     * Set by every loadFiles call, whichever list it fills, even when the folder cannot be listed.
     * refreshViews shows it, and the new folder dialog creates folders in it.
     */
    File currentDir;
    /**
     * Filled in place by loadFiles, so mainAdapter keeps this same list object and
     * notifyDataSetChanged is enough to redraw it.
     */
    final List<FileItem> mainList = new ArrayList<FileItem>();
    FileListAdapter mainAdapter;
    ListView fileList;
    /** First visible row, kept by ScrollPositionListener and restored by reload. */
    int selectedIndex;
    /**
     * OPERATION means the check boxes are shown. reload and onBackPressed both set this back to
     * NORMAL and, at the same time, turn off the adapter's selection mode.
     */
    ViewMode mode = ViewMode.NORMAL;

    /**
     * Kept apart from mainList so that browsing in the chooser leaves the main list's items
     * untouched.
     */
    final List<FileItem> chooseList = new ArrayList<FileItem>();
    FileListAdapter chooseAdapter;
    /**
     * Package-private so the listener classes can reach and dismiss them, as
     * NewFolderDialogListener does with newFolderDialog.
     */
    Dialog chooseDialog;
    Dialog renameDialog;
    Dialog newFolderDialog;
    Dialog passwordDialog;
    Dialog propertyDialog;
    Dialog aboutDialog;
    Dialog zipDialog;

    private TextView pathView;
    /**
     * Minute precision on a 24-hour clock. Only loadFiles uses it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pathView = (TextView) findViewById(R.id.current_path);
        fileList = (ListView) findViewById(R.id.file_list);
        mainAdapter = new FileListAdapter(mainList, this);
        fileList.setAdapter(mainAdapter);
        // Clicks, long presses and scrolls each go to a listener that receives this activity and
        // works on its fields.
        fileList.setOnItemClickListener(new FileItemClickListener(this));
        fileList.setOnItemLongClickListener(new LongPressSelectListener(this));
        fileList.setOnScrollListener(new ScrollPositionListener(this));
        findViewById(R.id.root_button).setOnClickListener(new GoToRootListener(this));
        findViewById(R.id.new_folder_button).setOnClickListener(new ShowNewFolderDialogListener(this));

        // A single listener instance serves both the OK and the cancel button of each input
        // dialog.
        renameDialog = inputDialog();
        EditText renameInput = (EditText) renameDialog.findViewById(R.id.input_text);
        RenameDialogListener renameListener = new RenameDialogListener(this, renameInput);
        renameDialog.findViewById(R.id.input_ok).setOnClickListener(renameListener);
        renameDialog.findViewById(R.id.input_cancel).setOnClickListener(renameListener);

        newFolderDialog = inputDialog();
        EditText folderInput = (EditText) newFolderDialog.findViewById(R.id.input_text);
        NewFolderDialogListener folderListener = new NewFolderDialogListener(this, folderInput);
        newFolderDialog.findViewById(R.id.input_ok).setOnClickListener(folderListener);
        newFolderDialog.findViewById(R.id.input_cancel).setOnClickListener(folderListener);

        // Its buttons get listeners only in unzip, once per archive, because the listener needs
        // the item to extract.
        passwordDialog = inputDialog();
        ((TextView) passwordDialog.findViewById(R.id.input_title)).setText(R.string.inputPassword);
        ((EditText) passwordDialog.findViewById(R.id.input_text)).setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        aboutDialog = new Dialog(this);
        aboutDialog.setTitle(R.string.about);
        aboutDialog.setContentView(R.layout.about_dialog);
        aboutDialog.findViewById(R.id.about_text).setOnClickListener(new CancelMenuDialogListener(this));

        // loadFiles must run before refreshViews, because refreshViews reads currentDir, which is
        // still null before the first load.
        loadFiles(new File(ZipUtils.sdcardPath), mainList);
        refreshViews();
    }

    /**
     * Makes dir the current directory and fills list with its entries: folders first, then files,
     * each group by name.
     */
    void loadFiles(File dir, List<FileItem> list) {
        // Assigned before listing, so a folder that cannot be listed still becomes current and
        // shows as empty.
        currentDir = dir;
        list.clear();
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory; the list then stays
        // cleared.
        if (files == null) {
            return;
        }
        // Folders come before files, and each group is sorted by name, ignoring case. For example,
        // folders A and c and files B.txt and a.txt give A, c, a.txt, B.txt.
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
                // A folder shows how many entries it holds, or 0 when it cannot be listed. A file
                // leaves the count blank.
                String[] children = file.list();
                item.setCount(String.valueOf(children == null ? 0 : children.length));
                item.setIconRes(R.drawable.directory1);
            } else {
                item.setCount("");
                item.setIconRes(R.drawable.file1);
                // The match ignores case, so Game.APK also gets its own icon, read from the
                // package archive.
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
        // Reloads the folder that is already current. The remembered row is selected last, once
        // the adapter holds the new rows.
        loadFiles(currentDir, mainList);
        mainAdapter.setSelectionMode(false);
        mode = ViewMode.NORMAL;
        refreshViews();
        fileList.setSelection(selectedIndex);
    }

    /** A dialog on the input layout: a title, a text field, OK and cancel. */
    private Dialog inputDialog() {
        // No title is set here; each caller writes its own title into input_title.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.input_dialog);
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /** Each operation but about works on the items checked in selection mode. */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        List<FileItem> checked = mainAdapter.getCheckedItems();
        // With nothing checked, every command except about is consumed by returning true. This
        // also guarantees that checked.get(0) below has an item for rename, unzip and property,
        // which act only on the first checked item.
        if (checked.isEmpty() && menuItem.getItemId() != R.id.menu_about) {
            return true;
        }
        switch (menuItem.getItemId()) {
            case R.id.menu_copy:
                showChooseDialog(true);
                break;
            case R.id.menu_move:
                showChooseDialog(false);
                break;
            case R.id.menu_delete:
                // All checked items are passed to DeleteFilesTask, along with the deleting-file
                // message.
                new DeleteFilesTask(this, R.string.deleting_file, this, checked).execute();
                break;
            // The title and the first checked item's name are written before show, because the
            // same dialog is reused for every rename.
            case R.id.menu_rename:
                ((TextView) renameDialog.findViewById(R.id.input_title)).setText(R.string.rename);
                ((EditText) renameDialog.findViewById(R.id.input_text)).setText(checked.get(0).getName());
                renameDialog.show();
                break;
            case R.id.menu_zip:
                showZipDialog(checked);
                break;
            case R.id.menu_unzip:
                unzip(checked.get(0));
                break;
            case R.id.menu_property:
                showPropertyDialog(checked.get(0));
                break;
            case R.id.menu_about:
                aboutDialog.show();
                break;
            default:
                // Menu ids not handled here fall back to the default Activity handling.
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /** Chooses the target folder of a copy (recursive) or a move (flat), starting at the current one. */
    private void showChooseDialog(boolean copy) {
        // Rebuilt on every open, with a fresh adapter over chooseList.
        chooseDialog = new Dialog(this);
        chooseDialog.setTitle(copy ? R.string.copyFileStr : R.string.cutFileStr);
        chooseDialog.setContentView(R.layout.choose_dialog);
        TextView path = (TextView) chooseDialog.findViewById(R.id.choose_path);
        ListView list = (ListView) chooseDialog.findViewById(R.id.choose_list);
        // Fills chooseList from the current folder. loadFiles also reassigns currentDir, here to
        // the folder it already held, and mainList is not touched.
        loadFiles(currentDir, chooseList);
        path.setText(currentDir.getAbsolutePath());
        chooseAdapter = new FileListAdapter(chooseList, this);
        list.setAdapter(chooseAdapter);
        list.setOnItemClickListener(new DirectoryClickListener(this, path));
        chooseDialog.findViewById(R.id.choose_ok).setOnClickListener(
                copy ? new ConfirmBatchRecursiveListener(this) : new ConfirmBatchFlatListener(this));
        chooseDialog.findViewById(R.id.choose_cancel).setOnClickListener(new CancelBatchDialogListener(this));
        chooseDialog.show();
    }

    /**
     * Zip options: name, compression level 1 to 9, and with "encrypt" the AES key strength (128 or
     * 256 bits) and the password. OK hands the current choices to a new
     * ZipOptionsConfirmListener.
     */
    private void showZipDialog(final List<FileItem> files) {
        zipDialog = new Dialog(this);
        zipDialog.setTitle(R.string.menuZip);
        zipDialog.setContentView(R.layout.zip_dialog);
        final EditText name = (EditText) zipDialog.findViewById(R.id.zip_name);
        final EditText password = (EditText) zipDialog.findViewById(R.id.zip_password);
        final Spinner level = (Spinner) zipDialog.findViewById(R.id.zip_level);
        // Position 4 means level 5, because the OK handler adds 1 to the position; positions 0 to
        // 8 map to levels 1 to 9.
        level.setSelection(4);
        final RadioGroup strength = (RadioGroup) zipDialog.findViewById(R.id.zip_strength);
        final CheckBox encrypt = (CheckBox) zipDialog.findViewById(R.id.zip_encrypt);
        // The encrypt box shows or hides the key-strength and password rows.
        encrypt.setOnCheckedChangeListener(new ToggleLayoutListener(this,
                (LinearLayout) zipDialog.findViewById(R.id.zip_strength_row),
                (LinearLayout) zipDialog.findViewById(R.id.zip_password_row)));
        zipDialog.findViewById(R.id.zip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when OK is clicked. Any choice other than the AES-256 button, including no
                // choice at all, gives 128-bit strength.
                int keyStrength = strength.getCheckedRadioButtonId() == R.id.zip_aes256
                        ? Zip4jConstants.AES_STRENGTH_256 : Zip4jConstants.AES_STRENGTH_128;
                // Each click creates a new listener with the current choices. It receives the
                // EditTexts themselves and reads their text.
                new ZipOptionsConfirmListener(MainActivity.this, files, name, keyStrength,
                        level.getSelectedItemPosition() + 1, encrypt.isChecked(), password).onClick(v);
            }
        });
        zipDialog.findViewById(R.id.zip_cancel).setOnClickListener(new CancelZipOptionsListener(this));
        zipDialog.show();
    }

    /** A .rar is extracted next to itself; a zip asks for its password first when it is encrypted. */
    private void unzip(FileItem item) {
        // A .rar, matched ignoring case, skips the encryption check and goes straight to
        // ExtractArchiveTask.
        if (item.getName().toLowerCase().endsWith(".rar")) {
            new ExtractArchiveTask(this, R.string.unzipping_file, this, item.getFile()).execute();
            return;
        }
        try {
            // If this check throws ZipException, the unzip-error toast is shown and nothing is
            // extracted.
            if (ZipUtils.isEncrypted(item.getFile())) {
                EditText password = (EditText) passwordDialog.findViewById(R.id.input_text);
                // Built per archive and set on both buttons, replacing the listener from any
                // earlier unzip in the shared password dialog.
                UnzipConfirmListener listener = new UnzipConfirmListener(this, item, password);
                passwordDialog.findViewById(R.id.input_ok).setOnClickListener(listener);
                passwordDialog.findViewById(R.id.input_cancel).setOnClickListener(listener);
                passwordDialog.show();
            } else {
                new UnzipTask(this, R.string.unzipping_file, this, item).execute();
            }
        } catch (ZipException e) {
            Toast.makeText(this, getResources().getString(R.string.unzipError), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPropertyDialog(FileItem item) {
        // Rebuilt for each item, like the zip dialog.
        propertyDialog = new Dialog(this);
        propertyDialog.setTitle(R.string.property);
        propertyDialog.setContentView(R.layout.property_dialog);
        propertyDialog.findViewById(R.id.property_root).setOnClickListener(new NoOpClickListener(this));
        ((TextView) propertyDialog.findViewById(R.id.property_name)).setText(item.getName());
        TextView path = (TextView) propertyDialog.findViewById(R.id.property_path);
        path.setText(item.getFile().getAbsolutePath());
        // The copy button reads the path from this TextView.
        propertyDialog.findViewById(R.id.property_copy).setOnClickListener(new CopyPathListener(this, path));
        propertyDialog.findViewById(R.id.property_ok).setOnClickListener(new DismissOptionalDialogListener(this));
        // SizeDisplayTask writes the size into the size field; it is started before the dialog is
        // shown.
        new SizeDisplayTask(this, item.getFile(), (TextView) propertyDialog.findViewById(R.id.property_size))
                .execute();
        propertyDialog.show();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode and does not reload the folder. Otherwise
        // the default back handling runs.
        if (mode == ViewMode.OPERATION) {
            mainAdapter.setSelectionMode(false);
            mode = ViewMode.NORMAL;
            refreshViews();
        } else {
            super.onBackPressed();
        }
    }
}
