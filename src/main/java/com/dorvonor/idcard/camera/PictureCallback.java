/*
 * Turns a captured camera frame into registration data. onPictureTaken stops the preview, shows a
 * loading dialog the user cannot cancel, and starts two threads: one runs the OCR decode and one
 * counts toward a ten-second timeout. Both threads report to mHandler, which runs on the thread
 * that created it. The handler closes the dialog, copies the decoded fields (or empty ones) into
 * the shared SIMCard held by UserDefault, and finishes the capturing activity. isFinishDecode is
 * shared by all three: the handler writes it, the watcher polls it to know when to stop, and its
 * value at that moment becomes the card's ready flag.
 */
package com.dorvonor.idcard.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.dorvonor.idcard.ActivityCapture;
import com.dorvonor.idcard.R;
import com.dorvonor.idcard.engine.ocr.DecodeEngine;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.view.widget.LoadingDialog;

/**
 * @FuncName: PictureCallback
 * @FuncDesc: 拍照后的回调
 */
public class PictureCallback implements Camera.PictureCallback {

    private static final int DECODE_SUCCESS = 1;
    private static final int TIME_OUT = 2;
    private int time = 0;
    /**
     * Volatile because the watcher thread reads it while the handler writes it from another
     * thread.
     */
    private volatile boolean isFinishDecode = false;
    private final CameraManager mCameraManager;   // 相机管理
    private final Context mContext;               // 上下文
    private final DecodeEngine mDecodeEngine;     // 解码

    private LoadingDialog loadingDialog;

    /**
     * @FuncName: PictureCallback
     * @FuncDesc: 构造函数
     */
    public PictureCallback(final CameraManager pCameraManager) {
        mCameraManager = pCameraManager;
        mContext = pCameraManager.getContext();
        mDecodeEngine = new DecodeEngine(pCameraManager.getContext());
        // Created once here and reused for every picture; setCancelable(false) keeps the user from
        // dismissing it before a message arrives.
        loadingDialog = new LoadingDialog(mContext, R.style.dialog_style);
        loadingDialog.setCancelable(false);
    }

    /**
     * @FuncName: getActivity
     * @FuncDesc: 获得上下文
     */
    private ActivityCapture getActivity() {
        // Precondition: the CameraManager's context must be an ActivityCapture, or this cast
        // throws ClassCastException.
        return (ActivityCapture) mContext;
    }

    /**
     * @FuncName: handleMessage
     * @FuncDesc: 处理解码结果或超时
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is closed before the finishing check, so a second message (a late decode
            // result or the watcher's timeout) only closes it again and returns without touching
            // the card.
            loadingDialog.cancel();
            // 解码结果与超时只处理先到的一个
            if (getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            String[] results = null;
            switch (msg.what) {
                case DECODE_SUCCESS:
                    results = (String[])msg.obj;
                    isFinishDecode = true;
                    break;
                case TIME_OUT:
                    // Eight empty strings cover every index that initRegisterInfo reads (0 to 7),
                    // so a timeout clears the fields instead of throwing.
                    results = new String[] {"", "", "", "", "", "", "", ""};
                    isFinishDecode = false;
                    break;
            }
            initRegisterInfo(results);
            // The intent has no extras; the caller gets result code 20, and the decoded data
            // travels through the UserDefault singleton instead.
            getActivity().setResult(20, intent);
            getActivity().finish();
        }
    };

    /**
     * @FuncName: onPictureTaken
     * @FuncDesc: 拍照成功后的回调
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        mCameraManager.stopPreview();
        loadingDialog.setMessage("正在解析中...");
        loadingDialog.show();

        Thread thread = new Thread() {
            @Override
            public void run() {
                String[] results = mDecodeEngine.decode(data);
                Message msg = new Message();
                // 识别失败时按超时处理
                msg.what = results != null ? DECODE_SUCCESS : TIME_OUT;
                msg.obj = results;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();

        // The watcher runs independently of the decode thread, so whichever message reaches
        // mHandler first decides the outcome.
        DecodeWatcher watcherThread = new DecodeWatcher();
        watcherThread.start();
    }

    /**
     * 初始化注册信息
     * @param results
     */
    private void initRegisterInfo(String[] results) {
        SIMCard simCard = UserDefault.getInstance().m_riData;
        // m_iSideID picks which fields this photo supplies. Side 1 writes results 0 to 5 into card
        // slots 5 and 7 to 11. Side 2 writes results 6 and 7 into slots 12 to 14, with result 7
        // going into both 13 and 14. Any other side id writes nothing.
        if (1 == getActivity().m_iSideID) {
            simCard.setValue(5, results[0]);
            simCard.setValue(7, results[1]);
            simCard.setValue(8, results[2]);
            simCard.setValue(9, results[3]);
            simCard.setValue(10, results[4]);
            simCard.setValue(11, results[5]);
            simCard.boolInfoReady = isFinishDecode;
        } else if (2 == getActivity().m_iSideID){
            simCard.setValue(12, results[6]);
            simCard.setValue(13, results[7]);
            simCard.setValue(14, results[7]);
            simCard.boolLogoReady = isFinishDecode;
        }
    }

    // 解码超时监视，约10秒未完成则发送超时消息
    private class DecodeWatcher extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // Worked case: with no success, time reaches 10 on the tenth one-second
                    // wake-up, so TIME_OUT is sent about ten seconds after the picture. If a
                    // success message sets isFinishDecode first, the next wake-up leaves the loop.
                    sleep(1000);
                    if (isFinishDecode) {
                        break;
                    } else {
                        time ++;
                        if (time > 9) {
                            isFinishDecode = true;
                            mHandler.sendEmptyMessage(TIME_OUT);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            super.run();
        }
    }
}
