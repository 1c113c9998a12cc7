/*
 * A serializable pair of a permission string and a name, so item lists fit in an intent.
 */
package com.melrofen.optimization.view.HiPermission;

import java.io.Serializable;

/**
 * <p>需要申请的权限项
 */
public class PermissionItem implements Serializable {

    public PermissionItem(String permission, String permissionName) {
        Permission = permission;
        PermissionName = permissionName;
    }
    public String Permission;
    public String PermissionName;
}
