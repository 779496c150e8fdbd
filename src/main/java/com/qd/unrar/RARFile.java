package com.qd.unrar;

import com.qd.smreader.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * One process-wide instance: the path, the instance and the entry list are all static, so opening
 * a different archive discards the previous listing.
 */
public class RARFile {
    private static String rarFilePath;
    private static RARFile rarFile = null;
    private static ArrayList<FileEntry> filelist = new ArrayList<FileEntry>();

    private native boolean loadList(String filePath, String charset);

    static {
        AppUtils.loadNativeLibrary("unrar");
    }

    public static RARFile getInstance(String rarFilePath) throws FileNotFoundException {
        // A new instance is built only when the path differs from the cached one, which keeps the
        // loaded listing for repeated calls on the same archive.
        if (rarFile == null || RARFile.rarFilePath == null || !(RARFile.rarFilePath).equals(rarFilePath)) {
            rarFile = null;
            rarFile = new RARFile(rarFilePath);
            filelist.clear();
        }
        return rarFile;
    }

    /**
     * Calling this constructor directly also overwrites the shared path while leaving the shared
     * list untouched.
     */
    public RARFile(String paramFilePath) throws FileNotFoundException {
        rarFilePath = paramFilePath;
        File localFile = new File(rarFilePath);
        if (!localFile.exists()) {
            throw new FileNotFoundException("Could not find " + rarFilePath);
        }
    }

    public ArrayList<String> getArchivedFiles() {
        // An empty list triggers a native load, so an archive with no entries is re-read on every
        // call.
        if (filelist.size() <= 0) {
            // The native side fills the list by calling addFile for each entry, decoding names as
            // GBK.
            loadList(rarFilePath, "gbk");
        }
        ArrayList<String> localArrayList = new ArrayList<String>();
        for (int i = 0; i < filelist.size(); i++) {
            FileEntry localFileEntry = filelist.get(i);
            localArrayList.add(localFileEntry.getFileName());
        }
        return localArrayList;
    }

    // called from native code while the archive listing is loaded
    private void addFile(String fileName, long fileSize) {
        filelist.add(new FileEntry(fileName, fileSize));
    }

    public boolean extractFile(String paramString1, String paramString2) {
        // Names are passed to the native side with the GBK charset, matching the listing.
        return extraFile(rarFilePath, paramString1, paramString2, "gbk");
    }

    private native boolean extraFile(String paramString1, String paramString2, String paramString3, String paramString4);
}
