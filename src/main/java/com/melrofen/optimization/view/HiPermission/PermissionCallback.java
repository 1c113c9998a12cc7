package com.melrofen.optimization.view.HiPermission;

import java.io.Serializable;

/**
 * <p>权限申请回调
 */
public interface PermissionCallback extends Serializable {

    /**
     * HiPermission calls onFinish directly when nothing is left to request or the system is below
     * 6.0.
     */
    void onClose();
    void onFinish();

    /**
     * 拒绝回调
     * @param Permission  权限字符串
     * @param position    权限在集合中的位置
     */
    void onDeny(String Permission, int position);

    /**
     * 回调保证函数
     * @param Permissions  权限字符串
     * @param position      权限在集合中的位置
     */
    void onGuarantee(String Permissions, int position);
}
