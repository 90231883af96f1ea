/*
 * Extracts the entries of a RAR archive, read with junrar, into the directory holding the archive,
 * on the ProgressTask worker. doWork returns 0 on success and -1 when the archive cannot be opened
 * or an entry fails. It returns -2 when the archive has no main header. onResult maps these codes
 * to toasts, then reloads the current directory and leaves selection mode.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.widget.Toast;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wing.android.zipsoftware.tasks.ProgressTask;

class ExtractArchiveTask extends ProgressTask {

    private final File archive;
    final MainActivity activity;

    ExtractArchiveTask(MainActivity parent, int messageRes, Context context, File file) {
        super(messageRes, context);
        this.activity = parent;
        this.archive = file;
    }

    @Override
    public int doWork() {
        Archive rar = null;
        try {
            // The junrar constructor throws on a file it cannot read; that is reported as -1
            // before any entry is written.
            rar = new Archive(archive);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (rar != null) {
            // no main header: not a readable archive
            if (rar.getMainHeader() == null) {
                // Closes the archive before the early return so its file handle is released.
                IOUtils.closeQuietly(rar);
                return -2;
            }
            FileHeader header = rar.nextFileHeader();
            // Entries are read one after another until nextFileHeader() returns null.
            while (header != null) {
                FileOutputStream output = null;
                try {
                    // The trimmed entry name is appended to the archive's parent path; e.g.
                    // archive /sdcard/a.rar with entry "x.txt" gives /sdcard/x.txt.
                    File out = new File(archive.getParent() + "/" + header.getFileNameString().trim());
                    // Names such as "../x" resolve outside the archive's directory. The thrown
                    // IOException is caught below, which stops extraction with -1.
                    if (!isInsideDirectory(archive.getParentFile(), out)) {
                        throw new IOException("Entry is outside of the target directory: " + header.getFileNameString());
                    }
                    System.out.println(out.getAbsolutePath());
                    output = new FileOutputStream(out);
                    rar.extractFile(header, output);
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The early return skips the close after the loop, so both the partial output
                    // and the archive are closed here.
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(rar);
                    return -1;
                }
                header = rar.nextFileHeader();
            }
        }
        try {
            rar.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended so that /sdcard/ab is not taken as inside /sdcard/a. For example, base
     * /sdcard gives prefix /sdcard/, which /sdcard/x matches and /sdcard2/x does not.
     */
    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        String basePath = directory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    @Override
    public void onResult(int code) {
        switch (code) {
            case -2:
                Toast.makeText(activity, activity.getResources().getString(R.string.wrongErrorHeader),
                        Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(activity, activity.getResources().getString(R.string.unzipError),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(activity, activity.getResources().getString(R.string.unzipSuccess),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // This runs for every code, so the list is reloaded, selection mode cleared and mode reset
        // to NORMAL whether extraction failed or not.
        activity.loadFiles(activity.currentDir, activity.mainList);
        activity.mainAdapter.setSelectionMode(false);
        activity.refreshViews();
        activity.mode = ViewMode.NORMAL;
    }
}
