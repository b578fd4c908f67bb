// Stand-in for XXPermissions' callback (com.hjq.permissions, not served by any registry here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * permissions: those granted; all: true only when every permission asked for was granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * permissions: those denied; never: true when one of them was denied for good (the system no
     * longer offers a rationale).
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
