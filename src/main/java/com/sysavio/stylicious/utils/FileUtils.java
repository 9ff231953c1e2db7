package com.sysavio.stylicious.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Provides reusable methods for working with files and streams.
 *
 */
public class FileUtils {

    /**
     * Cached results of the last updateExternalStorageState call; false until that method is first
     * called.
     */
    static boolean externalStorageAvailable = false;
    static boolean externalStorageWritable = false;

    /**
     * Deletes a file given its full path. Files on external storage are only
     * deleted when external storage is writable.
     */
    public static void deleteFileIfExternal(String filename) {
        // The external-storage test is a plain string prefix match on the given path. Directories
        // and missing paths are never deleted.
        String fsRoot = Environment.getExternalStorageDirectory().toString();
        File file = new File(filename);

        if (file.isFile()) {
            if (filename.startsWith(fsRoot)) {
                if (updateExternalStorageState()) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean updateExternalStorageState() {
        // A read-only mount counts as available but not writable. The return value is the writable
        // flag only.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalStorageAvailable = externalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            externalStorageAvailable = true;
            externalStorageWritable = false;
        } else {
            externalStorageAvailable = externalStorageWritable = false;
        }
        return externalStorageWritable;
    }

    /**
     * Copies bytes from an InputStream to an OutputStream, but only reads the
     * number of bytes requested.
     */
    public static void copyStreamBytes(FileInputStream in, FileOutputStream out,
                                       long size) throws IOException {

        // Exceptions, including an early end of stream, are printed and rethrown to the caller.
        try {
            byte[] buf = new byte[4096];
            int num = 0;
            long total = 0;

            while (total < size) {
                num = in.read(buf, 0, (int) Math.min(buf.length, size - total));

                if (num == -1) {
                    throw new IOException("Something went horribly wrong");
                }

                out.write(buf, 0, num);
                total += num;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    public static void copyFile(File src, File dst) throws IOException {
        // Opening the output truncates or creates dst, so an existing dst is replaced.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            // Copies from position 0 for the source size measured at the time of this call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Copies one byte at a time and closes both streams when done, so callers cannot reuse them
     * afterwards.
     */
    public static void copyBuffered(BufferedInputStream is, BufferedOutputStream os) throws IOException{
        int bytesRead=0;
        while( (bytesRead = is.read()) !=  -1 )
        {
            os.write(bytesRead);
        }
        is.close();
        os.close();
    }

    /**
     * Entry names are relative to src's parent, so they start with src's own name. For example,
     * directory /x/backup holding db.sql gives the entry "backup/db.sql". Closing the zip stream
     * also closes dst.
     */
    public static void zipFiles(File src, OutputStream dst) throws IOException {

        // Get a list of all files in the source directory's tree
        List<String> files = listFilesRecursively(src);

        // Make a zip output stream to write to the destination
        ZipOutputStream zout = new ZipOutputStream(dst);
        // setLevel takes 0 to 9. DEFLATED equals 8, so this sets compression level 8.
        zout.setLevel(ZipOutputStream.DEFLATED);
        zout.setComment("StylishGirl Backup file");

        for (String filename : files) {
            // Get the file entry given its path and the base path
            File f = new File(src.getParent(), filename);

            // Convert the file separator character from the current platform
            // to the forward slash, which is used in zip files, as well as by
            // Java when parsing ZipEntry filenames
            if (File.separatorChar != '/') {
                filename =
                        filename.replace(File.separatorChar, '/');
            }

            // Handle files.
            if (f.isFile()) {
                // Add ZIP entry.
                ZipEntry entry = new ZipEntry(filename);
                entry.setTime(f.lastModified());
                zout.putNextEntry(entry);

                // Read the file and write it to the zip output stream
                FileInputStream fin = new FileInputStream(f);
                byte[] buf = new byte[4096];
                int len;

                // read returns -1 at end of stream, and a zero-length buffer is never passed, so >
                // 0 ends the loop only at end of file.
                while ((len = fin.read(buf)) > 0) {
                    zout.write(buf, 0, len);
                }

                fin.close();
            }

            // Handle directories, appending a slash to the end of the path.
            // This is how ZIP files specify directories.
            else {
                ZipEntry entry = new ZipEntry(filename + "/");
                entry.setTime(f.lastModified());
                zout.putNextEntry(entry);
            }

        }

        zout.close();

    }

    /**
     * Depth-first walk using a stack. Paths are relative to the parent of file. A directory's own
     * entry comes before its contents, and the starting directory itself is not listed. An
     * unreadable file, or an entry that is neither file nor directory, aborts the whole listing.
     * An unreadable starting file gives an empty list.
     */
    public static List<String> listFilesRecursively(File file)
            throws IOException {

        Stack<String> stack = new Stack<String>();
        List<String> output = new ArrayList<String>();

        if (file.isFile()) {
            if (file.canRead()) {
                // Simple case - it's just a file, and we can read it.
                output.add(file.getName());
            }
        } else {
            // This must be a directory, so use a stack to process it
            String path = file.getParent();
            stack.push(file.getName());

            while (!stack.empty()) {
                String dir = stack.pop();
                File listFile = new File(path, dir);

                String[] files = listFile.list();

                // Skip directories that cannot be listed
                if (files == null) {
                    continue;
                }

                for (String f : files) {
                    File stackFile = new File(listFile, f);

                    if (stackFile.isFile()) {

                        if (stackFile.canRead()) {
                            // Handle readable files
                            output.add(dir + File.separator + f);
                        } else {
                            // We found a file we can't read. Bail out.
                            System.err.println("File " + stackFile.getPath() +
                                    " is unreadable");
                            throw new IOException("Can't read file: " +
                                    stackFile.getPath()
                            );
                        }

                    } else if (stackFile.isDirectory()) {
                        // It's a dir so push it onto the stack to handle later.
                        output.add(dir + File.separator + f);
                        stack.push(dir + File.separator +
                                stackFile.getName());
                    } else {
                        // We can't handle anything besides file/dir for now
                        throw new IOException("Unknown entry: " +
                                stackFile.getPath() + "");
                    }
                }
            }
        }

        return output;
    }

    /**
     * Removes the first "files/" anywhere in the entry name, so "files/a/b.txt" becomes "a/b.txt"
     * under toPath. The containment check runs before any directory is created or file written, so
     * a rejected entry leaves nothing on disk. An existing file at the target is overwritten.
     */
    public static void extractEntry(ZipFile z, ZipEntry entry, String toPath) throws
            IOException {

        if (entry.isDirectory()) {
            // Extract a directory
            File outDir = new File(toPath,entry.getName().replaceFirst("files/",""));
            ensureInsideTarget(outDir, toPath);
            mkdirsOrThrow(outDir);
        } else {
            // Extract a file
            File outFile = new File(toPath, entry.getName().replaceFirst("files/", ""));
            ensureInsideTarget(outFile, toPath);

            // Make the parent dir if it doesn't exist.
            if (!outFile.getParentFile().exists()) {
                mkdirsOrThrow(outFile.getParentFile());
            }

            BufferedInputStream in = new BufferedInputStream(z.getInputStream(
                    entry));
            BufferedOutputStream out = new BufferedOutputStream(new
                    FileOutputStream(outFile));

            try {
                FileUtils.copyBuffered(in, out);
            } finally {
                out.close();
                in.close();
            }
        }
    }

    // Rejects zip entries whose path would resolve outside the target dir
    private static void ensureInsideTarget(File target, String toPath) throws IOException {
        // Canonical paths resolve ".." and symlinks before the comparison.
        String root = new File(toPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator suffix keeps /data/app from matching /data/app2. The root itself is
        // allowed, for a bare "files/" directory entry.
        if (!path.equals(root) && !path.startsWith(root + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + target);
        }
    }

    /**
     * An existing directory passes. Failure throws RuntimeException, not IOException, so callers
     * catching only IOException will not see it.
     */
    private static void mkdirsOrThrow(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Results of
     * delete are not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) for (File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
