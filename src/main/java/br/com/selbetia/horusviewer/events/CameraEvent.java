/*
 * Callback contract for camera requests. One pair reports the camera list. The other reports the
 * image bytes fetched for one camera, with the View that camera belongs to.
 */
package br.com.selbetia.horusviewer.events;

import android.view.View;

import br.com.selbetia.horusviewer.models.MComponentVideo;

import java.util.List;

/**
 * Evento de cameras.
 */
public interface CameraEvent {
    /**
     * The failure variant carries nothing.
     */
    void getCamerasFinished(boolean isHorus, List<MComponentVideo> cameras);
    void getCamerasFailed();
    void updateCamerasFinished(View view, boolean isHorus, byte[] bytes, MComponentVideo camera);
    void updateCamerasFailed(View view, MComponentVideo camera);
}
