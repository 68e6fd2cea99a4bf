/*
 * Camera screen for photographing one side of an ID card. The SideID extra picks the side, and
 * here it only changes the framing hint. The camera is opened in onResume and released in onPause.
 * The preview follows the surface instead: it starts once the SurfaceView's surface exists and
 * stops when that surface is destroyed. The two buttons pass shooting to CameraManager, and one of
 * them focuses first.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvonor.idcard.camera.CameraManager;
import com.dorvonor.idcard.view.ViewfinderView;

/**
 * 身份证拍照页面：SideID 1 正面、2 背面，识别结果写入登记数据后以结果码 20 返回
 */
public class ActivityCapture extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * 1 means the front; any other value, including 2, shows the back-side hint.
     */
    public int m_iSideID;                       // 拍摄的证件面
    private CameraManager mCameraManager;       // 相机管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture);

        // Without the extra, the screen shoots the front.
        m_iSideID = getIntent().getIntExtra("SideID", 1);
        mCameraManager = new CameraManager(this);

        ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setHint(1 == m_iSideID ? "请将身份证正面置于框内" : "请将身份证背面置于框内");
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);

        findViewById(R.id.btn_focus_and_shut).setOnClickListener(this);
        findViewById(R.id.btn_only_shut).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 相机随页面打开，预览在画面就绪（surfaceCreated）后开始
        mCameraManager.openDriver();
    }

    @Override
    protected void onPause() {
        // Stops the preview and releases the camera before the activity pauses; the next onResume
        // opens it again.
        mCameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_focus_and_shut:
                mCameraManager.requestAutoFocus(true);
                break;
            case R.id.btn_only_shut:
                // Shoots at once, without focusing first.
                mCameraManager.requestTakePicture();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Does nothing if openDriver failed, because the manager skips every call while its camera
        // is null.
        mCameraManager.startPreview(holder);
    }

    /**
     * Size changes do not restart the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraManager.stopPreview();
    }
}
