/*
 * Finds which of the app's requested permissions are dangerous and not yet granted, by reading the
 * manifest's list from the package manager and checking each entry.
 */
package g5;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    /**
     * The dangerous permissions the manifest asks for that the user has not granted yet.
     */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        String[] requested;
        try {
            requested = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the result is an empty list, the same as when
            // all are granted.
            return missing;
        }
        // The array is null when the manifest requests no permissions.
        if (requested == null) {
            return missing;
        }
        for (String permission : requested) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                // The mask keeps only the base protection level, so a dangerous permission with
                // extra flag bits still counts.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission the system does not know cannot be asked for.
            }
        }
        return missing;
    }
}
