/*
 * Maps each emitted name to a File under the parent path, except a name equal to the parent path
 * itself, which maps to that path alone.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Function;

final class ChildPathFunction implements Function {

    final String parentPath;

    ChildPathFunction(String parentPath) {
        this.parentPath = parentPath;
    }

    @Override
    public final Object apply(Object childName) {
        // For parent "a" and name "b" this gives a/b; for name "a" it gives a, not a/a.
        return !parentPath.equals((String) childName) ? new File(parentPath, (String) childName) : new File(parentPath);
    }
}
