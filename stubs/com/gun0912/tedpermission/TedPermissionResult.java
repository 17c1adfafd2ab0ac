// Stand-in for TedPermission's TedPermissionResult (com.gun0912.tedpermission), which no registry
// serves: the permissions of a request that the system has not granted.
package com.gun0912.tedpermission;

import java.util.List;

public class TedPermissionResult {
    private final List<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public boolean isGranted() {
        return deniedPermissions == null || deniedPermissions.isEmpty();
    }
}
