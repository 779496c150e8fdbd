/*
 * Reports whether any of the given runtime permissions is denied, checking each one through
 * ContextCompat and stopping at the first denial.
 */
package com.qd.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionChecker {
    /** 应用级Context. */
    private final Context context;

    public PermissionChecker(Context context){
        // The application context is kept, so the checker does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public final boolean hasDeniedPermission(String... permissionArray){
        boolean isDenied = false;
        int i = 0;
        String permissions[] = permissionArray;
        int count = permissions.length;
        // An empty array skips the loop and returns false; otherwise the loop ends at the first
        // denied permission or after the last one.
        do{
            if(i >= count)
                break;
            String permission = permissions[i];
            isDenied = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
            if(isDenied)
                break;
            i++;
        } while(true);
        return isDenied;
    }
}
