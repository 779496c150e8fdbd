package com.qd.smreader.util.file;

import java.io.File;
import java.io.FileFilter;

/** Accepts the help files of other versions or languages: every readme_*.txt but the current one. */
final class HelpFileFilter implements FileFilter {

    private final String currentPath;

    HelpFileFilter(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && name.startsWith(HelpFileUtil.helpFileName + "_") && name.endsWith(".txt")
                && !new File(currentPath).getAbsolutePath().equals(file.getAbsolutePath());
    }
}
