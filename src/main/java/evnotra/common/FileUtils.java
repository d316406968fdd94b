/*
 * Folder helpers and a zip extractor built on java.util.zip. unzip walks the entries in archive
 * order and resolves each against the destination. It stops the whole run at the first entry whose
 * canonical path leaves that destination, and files written before then stay on disk. Read and
 * write errors are logged and reported as false, not thrown.
 */
package evnotra.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {

    private FileUtils() {
    }

    /** Creates the folder (and its parents) when missing. */
    public static void prepareDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** The child folder name of the app's files folder. */
    public static File getDirectory(Context context, String name) {
        // Builds the path only; nothing is created on disk.
        return new File(context.getFilesDir(), name);
    }

    /**
     * Extracts every entry of the zip file under destDir. Returns false when the zip cannot be read
     * or an entry would land outside destDir.
     */
    public static boolean unzip(String zip, String destDir) {
        File dest = new File(destDir);
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator stops a sibling such as out2 from passing the prefix test for
            // out.
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry named ../x fails here.
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without its folder entries, so the parents are made
                // before writing.
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // Reached only when every entry passed the check and was written.
            return true;
        } catch (IOException e) {
            AppLog.exception("FileUtils", "unzip " + zip, e);
            return false;
        }
    }
}
