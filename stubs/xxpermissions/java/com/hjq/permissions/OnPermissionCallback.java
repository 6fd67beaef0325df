// Stand-in for XXPermissions (com.hjq.permissions): not served here; the result callback of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Some or all of the requested permissions were granted.
     *
     * @param permissions the granted ones
     * @param all         true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Some of the requested permissions were denied.
     *
     * @param permissions the denied ones
     * @param never       true when at least one of them was denied for good ("don't ask again"), so
     *                    only the system settings can grant it now
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
