// Stand-in for com.lb.library.permission.EasyPermissions (in-house library, not served): hands on to
// pub.devrel:easypermissions, whose API it mirrors. d(...) is the renamed onRequestPermissionsResult.
package com.lb.library.permission;

import androidx.annotation.NonNull;

public class EasyPermissions {
    public static void d(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @NonNull Object... receivers) {
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
