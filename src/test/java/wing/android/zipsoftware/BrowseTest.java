/*
 * Tests MainActivity's first listing, folder navigation, opening of files and the long-press
 * selection mode. It also holds static helpers that the other test classes reuse to build an SD
 * card tree, start the activity and find a listed row. Before each test the root is emptied and
 * filled with two folders, one of them holding two files, and two files. Each test starts the
 * activity itself, so settings such as checkActivities can be made before launch.
 */
package wing.android.zipsoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.filelist.FileItem;

/** The app's start and browsing. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private File root;

    static void write(File file, String text) throws IOException {
        // Creates missing parent folders, so nested paths such as "docs/d.txt" can be written in
        // one call.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** The SD card root, emptied, for a test to fill. */
    static File emptyRoot() {
        // Uses the app's own sdcardPath, so the test and the app see the same folder; deleting and
        // recreating leaves it empty.
        File root = new File(ZipUtils.sdcardPath);
        ZipUtils.deleteRecursively(root);
        root.mkdirs();
        return root;
    }

    static MainActivity start() {
        // setup runs the activity through create, start and resume, so the list is filled when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int position(MainActivity activity, String name) {
        // Linear search for the first row whose name matches exactly.
        for (int i = 0; i < activity.mainList.size(); i++) {
            if (activity.mainList.get(i).getName().equals(name)) {
                return i;
            }
        }
        // Because a missing name throws, calling position alone asserts that a name is listed.
        throw new AssertionError(name + " is not listed");
    }

    static String shownPath(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.current_path)).getText().toString();
    }

    @Before
    public void fillSdCard() throws IOException {
        root = emptyRoot();
        write(new File(root, "b_dir/one.txt"), "1");
        write(new File(root, "b_dir/two.txt"), "2");
        new File(root, "A_dir").mkdirs();
        write(new File(root, "z.txt"), "z");
        // An extension the test expects no viewer to handle.
        write(new File(root, "c.xyz"), "c");
    }

    @Test
    public void startsOnSdCardWithFoldersFirstThenFilesByName() {
        MainActivity activity = start();
        assertEquals(root.getAbsolutePath(), shownPath(activity));
        assertEquals(4, activity.fileList.getAdapter().getCount());
        // Folders come before files, each group sorted by name.
        String[] names = {"A_dir", "b_dir", "c.xyz", "z.txt"};
        // A folder shows its number of entries (A_dir is empty, b_dir holds two files); a file
        // shows an empty count.
        String[] counts = {"0", "2", "", ""};
        for (int i = 0; i < names.length; i++) {
            FileItem item = activity.mainList.get(i);
            assertEquals(names[i], item.getName());
            assertEquals(counts[i], item.getCount());
            assertEquals(i < 2 ? R.drawable.directory1 : R.drawable.file1, item.getIconRes());
        }
    }

    @Test
    public void tappedFolderOpensAndRootButtonReturns() {
        MainActivity activity = start();
        activity.fileList.performItemClick(null, position(activity, "b_dir"), 0);
        assertEquals(new File(root, "b_dir").getAbsolutePath(), shownPath(activity));
        // The first row is a file, so the main list shows no parent-folder row, unlike the
        // chooser.
        assertEquals("one.txt", activity.mainList.get(0).getName());
        assertEquals(2, activity.fileList.getAdapter().getCount());

        activity.findViewById(R.id.root_button).performClick();
        assertEquals(root.getAbsolutePath(), shownPath(activity));
        assertEquals(4, activity.mainList.size());
    }

    @Test
    public void tappedTextFileStartsTextViewer() {
        MainActivity activity = start();
        activity.fileList.performItemClick(null, position(activity, "z.txt"), 0);
        // Robolectric records the intent that the activity started, without launching anything.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/*", started.getType());
        assertTrue(started.getData().getPath().endsWith("/z.txt"));
    }

    @Test
    public void unknownFileWithNoViewerShowsMessage() {
        // Makes startActivity throw when nothing resolves the intent, which reaches the app's
        // unknown-type toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        activity.fileList.performItemClick(null, position(activity, "c.xyz"), 0);
        assertEquals(activity.getString(R.string.unknowTypeStr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressStartsSelectionAndBackEndsIt() {
        MainActivity activity = start();
        // Calls the long-click listener directly with no view, as a long press on the first row.
        activity.fileList.getOnItemLongClickListener().onItemLongClick(activity.fileList, null, 0, 0);
        assertEquals(ViewMode.OPERATION, activity.mode);
        // A freshly built row shows the checkbox state for the current mode.
        android.view.View row = activity.mainAdapter.getView(0, null, activity.fileList);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.file_choose).getVisibility());

        // Both key down and up are sent; back must end selection mode without finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ViewMode.NORMAL, activity.mode);
        assertFalse(activity.isFinishing());
        row = activity.mainAdapter.getView(0, null, activity.fileList);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.file_choose).getVisibility());
    }
}
