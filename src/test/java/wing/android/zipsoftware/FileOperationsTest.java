/*
 * Tests selection and the file operations: copy, move, delete, rename, new folder, properties and
 * about. Each test goes through MainActivity's menu and dialogs, then checks the disk, the list,
 * the dialogs' state and the toasts. setUp builds a root with target/sub, a.txt and docs holding a
 * nested file, starts the activity and makes AsyncTasks run inline. select, menu and tap are
 * static so ArchiveTest can reuse them. menu and tap idle the main looper after clicking, so
 * posted work has run before the caller asserts.
 */
package wing.android.zipsoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wing.android.zipsoftware.BrowseTest.position;
import static wing.android.zipsoftware.BrowseTest.shownPath;
import static wing.android.zipsoftware.BrowseTest.write;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Selection and the file operations, driven through the menu and the dialogs' buttons. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Runs each AsyncTask on the calling thread, so copy and move results exist on disk when
        // tap returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = BrowseTest.emptyRoot();
        new File(root, "target/sub").mkdirs();
        write(new File(root, "a.txt"), "aaa");
        write(new File(root, "docs/d.txt"), "ddd");
        write(new File(root, "docs/inner/e.txt"), "eee");
        activity = BrowseTest.start();
    }

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor so the inline one does not leak into other
        // tests.
        ShadowPausedAsyncTask.reset();
    }

    /** Long press, then check each named row's box as the user taps it. */
    static void select(MainActivity activity, String... names) {
        // The long press switches the list into selection mode, in which the rows show their
        // checkboxes.
        activity.fileList.getOnItemLongClickListener().onItemLongClick(activity.fileList, null, 0, 0);
        for (String name : names) {
            // Each name's row is built afresh from the adapter, and clicking its checkbox records
            // the choice, as a user's tap would.
            activity.mainAdapter.getView(position(activity, name), null, activity.fileList)
                    .findViewById(R.id.file_choose).performClick();
        }
    }

    static void menu(MainActivity activity, int id) {
        // Sends the menu item to the activity's options handler.
        shadowOf(activity).clickMenuItem(id);
        // Runs whatever the handler posted to the main thread, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the chooser row with the given name; "..." is the row that climbs to the parent
     * folder.
     */
    private void chooseFolder(String name) {
        ListView list = (ListView) activity.chooseDialog.findViewById(R.id.choose_list);
        for (int i = 0; i < activity.chooseList.size(); i++) {
            if (activity.chooseList.get(i).getName().equals(name)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Failing loudly here keeps a missing folder from silently leaving the chooser where it
        // was.
        throw new AssertionError(name + " is not in the chooser");
    }

    @Test
    public void copiesTwoCheckedItemsIntoSubfolder() {
        select(activity, "a.txt", "docs");
        menu(activity, R.id.menu_copy);
        chooseFolder("target");
        tap(activity.chooseDialog, R.id.choose_ok);

        File target = new File(root, "target");
        assertTrue(new File(target, "a.txt").isFile());
        assertTrue(new File(target, "docs/inner/e.txt").isFile());
        // Copying leaves the source in place.
        assertTrue(new File(root, "a.txt").isFile());
        // The toast reports the succeeded items over the total, here both checked items.
        assertEquals("复制完成: 成功 2/2", ShadowToast.getTextOfLatestToast());
        // After copying, the main list shows the destination folder.
        assertEquals(target.getAbsolutePath(), shownPath(activity));
        assertEquals(ViewMode.NORMAL, activity.mode);
    }

    @Test
    public void movesOneItemAfterWalkingDownAndUp() {
        select(activity, "a.txt");
        menu(activity, R.id.menu_move);
        chooseFolder("target");
        chooseFolder("sub");
        // Climbs back from sub to target, so the path label shows the walk both ways.
        chooseFolder("...");
        TextView path = (TextView) activity.chooseDialog.findViewById(R.id.choose_path);
        assertEquals(new File(root, "target").getAbsolutePath(), path.getText().toString());
        tap(activity.chooseDialog, R.id.choose_ok);

        assertTrue(new File(root, "target/a.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
        assertEquals("移动完成: 成功 1/1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledChooserCopiesNothing() {
        select(activity, "a.txt");
        menu(activity, R.id.menu_copy);
        chooseFolder("target");
        while (activity.chooseList.get(0).getName().equals("...")) { // up to the file system's root, which has none
            chooseFolder("...");
        }
        // At the file system's root the chooser shows "/" and offers no parent row.
        assertEquals("/", ((TextView) activity.chooseDialog.findViewById(R.id.choose_path)).getText().toString());
        // Cancel closes the chooser and copies nothing, even after walking far from the start.
        tap(activity.chooseDialog, R.id.choose_cancel);
        assertFalse(activity.chooseDialog.isShowing());
        assertFalse(new File(root, "target/a.txt").exists());
    }

    @Test
    public void deletesFolderWithFilesInIt() {
        select(activity, "docs");
        // Delete runs straight from the menu with no confirming tap, removing the folder with its
        // contents.
        menu(activity, R.id.menu_delete);
        assertFalse(new File(root, "docs").exists());
        assertEquals(activity.getString(R.string.alertDeleteFinish), ShadowToast.getTextOfLatestToast());
        // Only target and a.txt remain listed, so the list was refreshed after deleting.
        assertEquals(2, activity.mainList.size());
    }

    @Test
    public void renamesAndRefusesEmptyName() {
        select(activity, "a.txt");
        menu(activity, R.id.menu_rename);
        EditText name = (EditText) activity.renameDialog.findViewById(R.id.input_text);
        // The rename dialog starts filled with the current name.
        assertEquals("a.txt", name.getText().toString());

        name.setText("");
        // An empty name is refused with a toast and the dialog stays open for another try.
        tap(activity.renameDialog, R.id.input_ok);
        assertEquals(activity.getString(R.string.inputCanNotNull), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.renameDialog.isShowing());

        name.setText("b.txt");
        tap(activity.renameDialog, R.id.input_ok);
        assertFalse(activity.renameDialog.isShowing());
        assertTrue(new File(root, "b.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
        position(activity, "b.txt");
    }

    @Test
    public void makesNewFolderAndRefusesEmptyName() {
        // The new-folder dialog opens from its own button, not from the menu.
        activity.findViewById(R.id.new_folder_button).performClick();
        TextView title = (TextView) activity.newFolderDialog.findViewById(R.id.input_title);
        assertEquals(activity.getString(R.string.newFolder), title.getText().toString());
        // OK is tapped with the field still empty, which must be refused.
        tap(activity.newFolderDialog, R.id.input_ok);
        assertEquals(activity.getString(R.string.inputCanNotNull), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.newFolderDialog.isShowing());

        ((EditText) activity.newFolderDialog.findViewById(R.id.input_text)).setText("fresh");
        tap(activity.newFolderDialog, R.id.input_ok);
        assertTrue(new File(root, "fresh").isDirectory());
        assertFalse(activity.newFolderDialog.isShowing());
        position(activity, "fresh");
    }

    private String propertySize(String name) {
        select(activity, name);
        menu(activity, R.id.menu_property);
        TextView size = (TextView) activity.propertyDialog.findViewById(R.id.property_size);
        return size.getText().toString();
    }

    @Test
    public void propertiesShowSizeAndCopyPath() throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(new File(root, "target/sub/big.bin"), "rw")) {
            // setLength sizes the file without writing data: 3 * 1024 * 1024 = 3145728 bytes.
            f.setLength(3 * 1024 * 1024);
        }
        try (RandomAccessFile f = new RandomAccessFile(new File(root, "two.bin"), "rw")) {
            f.setLength(2048);
        }
        // The files were made after start, so the list is reloaded before selecting them.
        activity.reload();
        // 2048 bytes shows as "2.0 KB", so sizes use 1024-byte units with one decimal.
        assertEquals("2.0 KB", propertySize("two.bin"));
        tap(activity.propertyDialog, R.id.property_ok);
        assertFalse(activity.propertyDialog.isShowing());

        activity.reload();
        // target holds only sub/big.bin, so "3.0 MB" shows that a folder's size adds up its nested
        // files.
        assertEquals("3.0 MB", propertySize("target"));
        TextView name = (TextView) activity.propertyDialog.findViewById(R.id.property_name);
        assertEquals("target", name.getText().toString());
        // The copy button puts the item's absolute path on the clipboard and confirms with a
        // toast.
        tap(activity.propertyDialog, R.id.property_copy);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(root, "target").getAbsolutePath(), clip.getText().toString());
        assertEquals(activity.getString(R.string.copyPathFinish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutClosesOnClick() {
        menu(activity, R.id.menu_about);
        assertTrue(activity.aboutDialog.isShowing());
        // Tapping the text itself closes the about dialog.
        tap(activity.aboutDialog, R.id.about_text);
        assertFalse(activity.aboutDialog.isShowing());
    }
}
