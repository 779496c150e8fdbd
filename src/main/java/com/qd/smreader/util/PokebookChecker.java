/*
 * Tells whether ApplicationInit.packageName equals the fixed package name checked here.
 */
package com.qd.smreader.util;

import com.qd.smreader.ApplicationInit;

public final class PokebookChecker {
    public static boolean isPokebook() {
        return ApplicationInit.packageName.equals("com.sm.pokebook");
    }
}
