/*
 * Tests the app's zip, unzip and RAR extraction end to end. Each test drives MainActivity's menu
 * and dialogs under Robolectric, then checks the files on disk and the latest toast. Every test
 * starts from an emptied SD card root holding a.txt, b.txt, docs/d.txt and an empty out folder,
 * with a freshly started activity. Selection, menu clicks and dialog taps reuse the static helpers
 * of FileOperationsTest, and file writing and row lookup reuse BrowseTest's. Background tasks are
 * forced to run inline, so each assertion sees a finished operation.
 */
package wing.android.zipsoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wing.android.zipsoftware.BrowseTest.position;
import static wing.android.zipsoftware.BrowseTest.write;
import static wing.android.zipsoftware.FileOperationsTest.menu;
import static wing.android.zipsoftware.FileOperationsTest.select;
import static wing.android.zipsoftware.FileOperationsTest.tap;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import wing.android.zipsoftware.fileops.ZipUtils;

/** Zip with options, unzip with and without a password, extract RAR, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Runs each AsyncTask on the calling thread, so a zip or unzip has finished and shown its
        // toast before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = BrowseTest.emptyRoot();
        write(new File(root, "a.txt"), "aaa");
        write(new File(root, "b.txt"), "bbb");
        write(new File(root, "docs/d.txt"), "ddd");
        // An empty folder into which archives are moved, so extracted files can't be confused with
        // the originals in the root.
        new File(root, "out").mkdirs();
        activity = BrowseTest.start();
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline one set in setUp does not carry over into
        // other test classes.
        ShadowPausedAsyncTask.reset();
    }

    private static String read(File file) throws IOException {
        // Reads the whole file as UTF-8, for comparing with the short contents written in setUp.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Fills the zip dialog as the user would; a null password leaves "encrypt" unchecked. */
    private void zip(String name, String password, String... items) {
        select(activity, items);
        menu(activity, R.id.menu_zip);
        // The dialog is taken from the activity's field, so the menu handler must already have
        // built and shown it.
        Dialog dialog = activity.zipDialog;
        ((EditText) dialog.findViewById(R.id.zip_name)).setText(name);
        if (password != null) {
            dialog.findViewById(R.id.zip_encrypt).performClick();
            // Checking "encrypt" must reveal the password row before a password can be typed.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.zip_password_row).getVisibility());
            // Picks AES-256, which the password test later confirms through the entry's AES
            // strength.
            dialog.findViewById(R.id.zip_aes256).performClick();
            ((EditText) dialog.findViewById(R.id.zip_password)).setText(password);
        }
        // tap idles the main looper, so the OK handler and the inline zip task have both run when
        // this returns.
        tap(dialog, R.id.zip_ok);
    }

    /** Moves an archive of the SD card root into dir, opens dir and picks Unzip on the archive. */
    private File unzipIn(String dir, String archive) {
        File target = new File(root, dir);
        // Moves the file on disk only; the activity's list changes when the folder is opened by
        // the click below.
        new File(root, archive).renameTo(new File(target, archive));
        // Opening dir reloads the listing, so the moved archive is there to be selected.
        activity.fileList.performItemClick(null, position(activity, dir), 0);
        unzip(archive);
        return target;
    }

    private void unzip(String archive) {
        // Each call starts a new long-press selection, so unzip can be repeated after an earlier
        // operation.
        select(activity, archive);
        menu(activity, R.id.menu_unzip);
    }

    private void copyResource(String name, File to) throws IOException {
        // Loads a fixture from the rar folder of the test resources.
        try (InputStream in = getClass().getResourceAsStream("/rar/" + name)) {
            Files.copy(in, to.toPath());
        }
    }

    @Test
    public void zipsTwoFilesAndFolderThenUnzipsElsewhere() throws Exception {
        zip("pack.zip", null, "a.txt", "b.txt", "docs");
        assertEquals(activity.getString(R.string.zipSuccess), ShadowToast.getTextOfLatestToast());
        // position throws if pack.zip is not listed, so this checks the list was refreshed after
        // zipping.
        position(activity, "pack.zip");
        assertFalse(ZipUtils.isEncrypted(new File(root, "pack.zip")));

        File out = unzipIn("out", "pack.zip");
        assertEquals(activity.getString(R.string.unzipSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("aaa", read(new File(out, "a.txt")));
        assertEquals("bbb", read(new File(out, "b.txt")));
        // The folder's structure survives the round trip.
        assertEquals("ddd", read(new File(out, "docs/d.txt")));
        assertEquals(ViewMode.NORMAL, activity.mode);
    }

    @Test
    public void zipsWithPasswordAndUnzipsOnlyWithTheRightOne() throws Exception {
        zip("secret.zip", "pw123", "a.txt");
        File archive = new File(root, "secret.zip");
        assertTrue(ZipUtils.isEncrypted(archive));
        FileHeader header = (FileHeader) new ZipFile(archive).getFileHeaders().get(0);
        // A strength value of 3 is the 256-bit AES key size in the zip AES extension, matching the
        // AES-256 choice.
        assertEquals(3, header.getAesExtraDataRecord().getAesStrength());

        File out = unzipIn("out", "secret.zip");
        // An encrypted archive makes the unzip menu show the password dialog instead of extracting
        // straight away.
        EditText password = (EditText) activity.passwordDialog.findViewById(R.id.input_text);
        assertTrue(activity.passwordDialog.isShowing());
        password.setText("wrong");
        tap(activity.passwordDialog, R.id.input_ok);
        assertEquals(activity.getString(R.string.unzipError), ShadowToast.getTextOfLatestToast());

        // The second attempt reuses the same EditText, so it relies on passwordDialog still
        // holding the same dialog.
        unzip("secret.zip");
        password.setText("pw123");
        tap(activity.passwordDialog, R.id.input_ok);
        assertEquals(activity.getString(R.string.unzipSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("aaa", read(new File(out, "a.txt")));
    }

    @Test
    public void encryptedZipWithEmptyPasswordFails() {
        // An empty string, not null, checks "encrypt" with a blank password, which zipping must
        // refuse.
        zip("empty.zip", "", "a.txt");
        assertEquals(activity.getString(R.string.zipError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileThatIsNoZipIsRefused() throws IOException {
        write(new File(root, "bad.zip"), "not a zip");
        // bad.zip was written after the activity started, so the list must be reloaded for it to
        // be selectable.
        activity.reload();
        unzip("bad.zip");
        assertEquals(activity.getString(R.string.unzipError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractsRarNextToIt() throws IOException {
        copyResource("two.rar", new File(root, "out/two.rar"));
        activity.fileList.performItemClick(null, position(activity, "out"), 0);
        unzip("two.rar");
        assertEquals(activity.getString(R.string.unzipSuccess), ShadowToast.getTextOfLatestToast());
        // RAR entries land next to the archive in out, not in the current root.
        assertEquals("hello rar", read(new File(root, "out/r1.txt")));
        assertEquals("second entry", read(new File(root, "out/r2.txt")));
        position(activity, "r2.txt");
    }

    @Test
    public void refusesRarEntryOutsideItsFolderAndFileThatIsNoRar() throws IOException {
        // The fixture's entry leads out of the out folder; the check below confirms nothing
        // reached the root.
        copyResource("evil.rar", new File(root, "out/evil.rar"));
        write(new File(root, "out/fake.rar"), "not a rar");
        activity.fileList.performItemClick(null, position(activity, "out"), 0);
        unzip("evil.rar");
        assertEquals(activity.getString(R.string.unzipError), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "evil.txt").exists());

        // Clears the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        unzip("fake.rar");
        // A file that only carries the .rar name gets its own header error rather than the generic
        // unzip error.
        assertEquals(activity.getString(R.string.wrongErrorHeader), ShadowToast.getTextOfLatestToast());
    }
}
