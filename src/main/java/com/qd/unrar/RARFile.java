/*
 * Lists and extracts the entries of one RAR archive with junrar, keeping the listing in static
 * state shared by every instance. getInstance keeps one instance per path and drops the cached
 * list whenever the path changes, and the constructor records the path after checking that the
 * file exists. getArchivedFiles fills the list lazily through loadList and addFile. extractFile
 * reopens the archive and looks up an entry by the same decoded name.
 */
package com.qd.unrar;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.qd.smreader.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RARFile {
    /**
     * Static and overwritten by each constructor call; getInstance compares against it to decide
     * whether to build a new instance.
     */
    private static String rarFilePath;
    private static RARFile rarFile = null;
    /**
     * Cached listing in archive order with directories left out; an empty list counts as not
     * loaded, so an archive with no files is read again on each getArchivedFiles call.
     */
    private static ArrayList<FileEntry> filelist = new ArrayList<FileEntry>();

    // Lists the archive through junrar, as the native listing did, calling addFile per entry.
    private boolean loadList(String filePath, String charset) {
        try (Archive archive = new Archive(new File(filePath))) {
            for (FileHeader header : archive.getFileHeaders()) {
                // Directory headers are skipped, so only file entries reach the listing.
                if (!header.isDirectory()) {
                    addFile(entryName(header, charset), header.getFullUnpackSize());
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Names not stored in Unicode are decoded with the given charset.
    private static String entryName(FileHeader header, String charset) throws java.io.UnsupportedEncodingException {
        // Unicode headers carry an already decoded name; otherwise the raw bytes are decoded with
        // the charset, "gbk" from both callers here, and an unknown charset name throws.
        return header.isUnicode() ? header.getFileNameW() : new String(header.getFileNameByteArray(), charset);
    }

    static {
        AppUtils.loadNativeLibrary("unrar");
    }

    public static RARFile getInstance(String rarFilePath) throws FileNotFoundException {
        // Builds a new instance when there is none, no path is recorded, or the path differs; the
        // same path returns the cached instance with its listing intact.
        if (rarFile == null || RARFile.rarFilePath == null || !(RARFile.rarFilePath).equals(rarFilePath)) {
            rarFile = null;
            rarFile = new RARFile(rarFilePath);
            // Drops the previous archive's entries so the next getArchivedFiles reads the new
            // path.
            filelist.clear();
        }
        return rarFile;
    }

    public RARFile(String filePath) throws FileNotFoundException {
        rarFilePath = filePath;
        // Only existence is checked here; a file that is not a readable RAR shows up later as an
        // empty listing or a false from extractFile.
        if (!new File(rarFilePath).exists()) {
            throw new FileNotFoundException("Could not find " + rarFilePath);
        }
    }

    public ArrayList<String> getArchivedFiles() {
        // Loads only while the cache is empty; on failure partial entries are discarded, so
        // callers get an empty list rather than a truncated one.
        if (filelist.size() <= 0) {
            if (!loadList(rarFilePath, "gbk")) {
                filelist.clear();
            }
        }
        // A new list of names is built on each call, so callers can change it without touching the
        // cache.
        ArrayList<String> fileNames = new ArrayList<String>();
        for (int i = 0; i < filelist.size(); i++) {
            fileNames.add(filelist.get(i).getFileName());
        }
        return fileNames;
    }

    // called from native code while the archive listing is loaded
    private void addFile(String fileName, long fileSize) {
        filelist.add(new FileEntry(fileName, fileSize));
    }

    public boolean extractFile(String entryName, String outputPath) {
        return extractFile(rarFilePath, entryName, outputPath, "gbk");
    }

    // Extracts the entry named entryName of the archive into the file outputPath.
    private boolean extractFile(String archivePath, String entryName, String outputPath, String charset) {
        try (Archive archive = new Archive(new File(archivePath))) {
            for (FileHeader header : archive.getFileHeaders()) {
                // Names are decoded the same way as in the listing, so a name from
                // getArchivedFiles matches here; the first matching file header wins.
                if (!header.isDirectory() && entryName(header, charset).equals(entryName)) {
                    File target = new File(outputPath);
                    if (target.getParentFile() != null) {
                        // Missing parent directories are created, and an existing file at
                        // outputPath is overwritten.
                        target.getParentFile().mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        archive.extractFile(header, out);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Reached when no file entry has that name.
        return false;
    }
}
