package com.elvedor.android.util;

import android.content.Context;

/**
 * Finds the pay centre's resources by type and name.
 */
public final class MResource {
    private MResource() {
    }

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
