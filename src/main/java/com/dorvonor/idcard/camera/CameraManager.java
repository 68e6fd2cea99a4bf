/*
 * Holds the one Camera the capture screen uses and wraps its life cycle: open, attach the preview
 * to a surface, focus, shoot, stop and release. The focus and picture callbacks are built once
 * with this manager and reused for every request. Each method that touches the camera first checks
 * that it is non-null. Calls made after a failed open or after closeDriver therefore do nothing.
 */
package com.dorvonor.idcard.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * @FuncName: CameraManager
 * @FuncDesc: 相机管理：打开、预览、对焦、拍照、释放
 */
public class CameraManager {

    private final Context mContext;                      // 上下文（拍照页面）
    private final AutoFocusCallback mAutoFocusCallback;  // 对焦回调
    private final PictureCallback mPictureCallback;      // 拍照回调
    /**
     * Null until openDriver succeeds, and null again after closeDriver.
     */
    private Camera mCamera;

    public CameraManager(final Context pContext) {
        mContext = pContext;
        mAutoFocusCallback = new AutoFocusCallback(this);
        mPictureCallback = new PictureCallback(this);
    }

    public Context getContext() {
        return mContext;
    }

    /** 打开相机；打不开时两个拍照按钮不起作用 */
    public void openDriver() {
        try {
            // Camera.open throws a RuntimeException when the camera cannot be had. It is only
            // logged, and mCamera keeps its previous value, which is null after construction or
            // closeDriver.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that later calls are skipped and a second closeDriver does no harm.
            mCamera = null;
        }
    }

    /** 预览画面就绪后开始预览 */
    public void startPreview(SurfaceHolder pHolder) {
        if (mCamera == null) {
            return;
        }
        try {
            // The surface must be attached before startPreview. An IOException here is logged and
            // no preview starts.
            mCamera.setPreviewDisplay(pHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /** 对焦，pIsToTakePic 为 true 时对焦完成后拍照 */
    public void requestAutoFocus(boolean pIsToTakePic) {
        if (mCamera != null) {
            // The flag is set on the shared callback before focusing, so it applies to the focus
            // requested now.
            mAutoFocusCallback.setIsToTakePic(pIsToTakePic);
            mCamera.autoFocus(mAutoFocusCallback);
        }
    }

    public void requestTakePicture() {
        if (mCamera != null) {
            // Only the JPEG callback is given; no shutter or raw callback is set.
            mCamera.takePicture(null, null, mPictureCallback);
        }
    }
}
