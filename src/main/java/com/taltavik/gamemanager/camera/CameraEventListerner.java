package com.taltavik.gamemanager.camera;

/**
 * An object that keeps its place relative to the camera: CameraController tells it each frame,
 * once the camera stands where it will be drawn from.
 */
public interface CameraEventListerner {

    /** The camera has taken its place for the frame. */
    void updateFromCamera();
}
