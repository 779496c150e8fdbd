/*
 * A consumer that creates each emitted File as a directory, along with any missing parent
 * directories.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Consumer;

/**
 * 创建文件（文件夹）
 */
final class DirectoryCreator implements Consumer {

    @Override
    public final void accept(Object file) {
        ((File) file).mkdirs();
    }
}
