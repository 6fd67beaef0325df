// Stand-in for XXPermissions (com.hjq.permissions): not served here; hooks around a request (a Java
// interface with default methods, so the app's overrides can call super).
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {

    /** Starts the request: asks Android for the permissions, then reports back through this interceptor. */
    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions) {
        PermissionFragment.request(activity, new ArrayList<>(allPermissions), this, callback);
    }

    /** Called after the request with the permissions Android granted. */
    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                    boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /** Called after the request with the permissions Android denied. */
    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
