/*
 * Stand-in for the EZVIZ open SDK's EZPlayer (not served): a camera that cannot be reached. startRealPlay draws
 * nothing, answers false and sends MSG_PLAY_FAIL (obj: the reason) to the handler the caller gave.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    /** Any code but the caller's own 1 and 2. */
    private static final int MSG_PLAY_FAIL = 100;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    /** Nothing is ever drawn on the surface. */
    public boolean setSurfaceHold(SurfaceHolder holder) {
        return true;
    }

    public boolean startRealPlay() {
        if (handler != null) {
            handler.obtainMessage(MSG_PLAY_FAIL, "cannot connect to camera " + deviceSerial + "/" + cameraNo).sendToTarget();
        }
        return false;
    }

    /** Nothing plays, so there is nothing to stop. */
    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
    }
}
