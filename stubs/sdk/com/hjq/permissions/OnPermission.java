// Stand-in for XXPermissions (com.hjq.permissions): the result listener of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Called with the granted permissions; isAll when every requested one was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called with the denied permissions; quick when one is denied for good (ask no more). */
    void noPermission(List<String> denied, boolean quick);
}
