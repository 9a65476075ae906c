/*
 * Callback pair for a permission request: granted when all are held, denied otherwise.
 */
package com.norridor.youke.BaseViewManager;

/**
 * 权限申请结果回调
 */
public interface IBasePermission {

    void granted();

    void denied();
}
