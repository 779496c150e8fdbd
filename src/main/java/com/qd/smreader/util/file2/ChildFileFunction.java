/*
 * An RxJava mapping step that turns each emitted child name into a File located under the parent
 * path given at construction.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Function;

final class ChildFileFunction implements Function {

    final String parentPath;

    ChildFileFunction(String parentPath) {
        this.parentPath = parentPath;
    }

    @Override
    public final Object apply(Object childName) {
        return new File(parentPath, (String) childName);
    }
}
