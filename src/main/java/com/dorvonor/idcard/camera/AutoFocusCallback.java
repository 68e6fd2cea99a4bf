package com.dorvonor.idcard.camera;

import android.hardware.Camera;

/**
 * @FuncName: AutoFocusCallback
 * @FuncDesc: 自动聚焦回调
 */
public class AutoFocusCallback implements Camera.AutoFocusCallback {

    private boolean isToTakePic;                    // 是否拍照
    private final CameraManager mCameraManager;     // 相机管理

    /**
     * @FuncName: AutoFocusCallback
     * @FuncDesc: 构造函数
     */
    public AutoFocusCallback(final CameraManager pCameraManager) {
        mCameraManager = pCameraManager;
    }

    /**
     * @FuncName: setIsToTakePic
     * @FuncDesc: 设置是否拍照
     */
    public void setIsToTakePic(final boolean pIsToTakePic) {
        this.isToTakePic = pIsToTakePic;
    }

    /**
     * @FuncName: onAutoFocus
     * @FuncDesc: 自动聚焦回调
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The success flag is ignored, so a failed focus still takes the picture whenever a
        // capture was requested.
        if (isToTakePic) {
            mCameraManager.requestTakePicture();
        }
    }
}
