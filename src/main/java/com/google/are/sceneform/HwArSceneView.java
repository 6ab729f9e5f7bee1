/*
 * Drives a scene view from an AR session and frames supplied by the caller rather than fetched by
 * the view itself. The caller passes in the session with setupSession, a GLSurfaceView with
 * bindBackgroundRender, and each new ARFrame with setArFrame. Each frame callback asks that GL
 * view to render and proceeds only once a frame is present. resume starts the session before the
 * scene, and pause stops them in the reverse order. Display rotation and layout size are forwarded
 * to the session as display geometry, and per-frame light intensity is pushed into the Scene when
 * estimation is on.
 */
package com.google.are.sceneform;

import android.content.Context;
import android.media.Image;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.Renderer;
import com.google.are.sceneform.utilities.AndroidPreconditions;
import com.google.are.sceneform.utilities.Preconditions;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARLightEstimate;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;

@Deprecated
public class HwArSceneView extends SceneView{
  private static boolean loadUnifiedJni() {
    return false;
  }

  private static native void nativeReportEngineType(
          ARSession session, String javaVersion, String jniVersion);


  private Image depthImage;

  private static final String TAG = HwArSceneView.class.getSimpleName();

  private static final Color DEFAULT_COLOR_CORRECTION = new Color(1.0f, 1.0f, 1.0f);
  private static final float DEFAULT_PIXEL_INTENSITY = 1.0f;

  private ARSession session;
  private GLSurfaceView glRender;
  private ARFrame currentFrame;
  private Display display;
  /**
   * Color correction handed to the scene on every light update; within this class it is only ever
   * reset to the default white (1, 1, 1).
   */
  private final Color lastValidColorCorrection = new Color(DEFAULT_COLOR_CORRECTION);
  private final SequentialTask pauseResumeTask = new SequentialTask();
  private boolean lightEstimationEnabled = true;
  private boolean isLightDirectionUpdateEnabled = true;
  /**
   * Carried from frame to frame so that a frame without a valid estimate reuses the previous
   * intensity instead of jumping back to the default.
   */
  private float lastValidPixelIntensity = DEFAULT_PIXEL_INTENSITY;

  public HwArSceneView(Context context) {
    super(context);
    Preconditions.checkNotNull(getRenderer()).enablePerformanceMode();
    // Must run in every constructor because setupSession and onLayout read display for its
    // rotation.
    initializeAr();
  }

  public HwArSceneView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Preconditions.checkNotNull(getRenderer()).enablePerformanceMode();
    initializeAr();
  }

  public void bindBackgroundRender(GLSurfaceView glRender){
    this.glRender = glRender;
  }

  public void setupSession(ARSession session) {
    // The first session wins; later calls only log and leave the existing session untouched.
    if (this.session != null) {
      Log.w(TAG, "The session has already been setup, cannot set it up again.");
      return;
    }

    AndroidPreconditions.checkMinAndroidApiLevel();
    this.session = session;

    Renderer renderer = Preconditions.checkNotNull(getRenderer());
    int width = renderer.getDesiredWidth();
    int height = renderer.getDesiredHeight();
    // A zero desired size means the renderer has no surface size yet, so display geometry is left
    // for onLayout to supply once the view is measured.
    if (width != 0 && height != 0) {
      session.setDisplayGeometry(display.getRotation(), width, height);
    }
  }

  /**
   * This will resume both ARSession and Scene.
   *
   * <p>If camera is not available, an {@link ARCameraNotAvailableException} will be thrown.
   */
  @Override
  public void resume() throws ARCameraNotAvailableException {
    // If the session throws ARCameraNotAvailableException, it propagates before resumeScene runs,
    // so the scene stays paused.
    resumeSession();
    resumeScene();
  }

  /** Enable the session. */
  private void resumeSession() throws ARCameraNotAvailableException {
    if (session != null) {
      session.resume();
    }
  }

  /** Enable the scene. */
  private void resumeScene() {
    try {
      super.resume();
    } catch (ARCameraNotAvailableException e) {
      // Any exception from the base resume, checked or not, is rethrown as an unchecked
      // IllegalStateException, so this method itself only throws the session's camera exception.
      throw new IllegalStateException(e);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void pause() {
    // Reverse of resume: the scene stops before the session it draws from is paused.
    pauseScene();
    pauseSession();

  }

  /** Disable the session. */
  private void pauseSession() {
    if (session != null) {
      session.pause();
    }
  }

  /** Disable the scene. */
  private void pauseScene() {
    super.pause();
    if (depthImage != null) {
      // Closing releases the image's buffer, and nulling the field stops a later pause from
      // closing it twice.
      depthImage.close();
      depthImage = null;
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (session != null) {
      // Size comes from the new layout bounds; for example left 0 and right 1080 give a width of
      // 1080.
      session.setDisplayGeometry(display.getRotation(), right - left, bottom - top);
    }
  }

  /**
   * Returns if the light estimation is enabled.
   *
   * <p>If true the camera light data from HwAR will be used to render the scene. Enabled by
   * default.
   */
  public boolean isLightEstimationEnabled() {
    return lightEstimationEnabled;
  }

  /**
   * Sets if the light estimation is enabled.
   *
   * <p>If true the camera light data from HwAR will be used to render the scene. If false it
   * sets the default data, removing any light estimation. Enabled by default.
   */
  public void setLightEstimationEnabled(boolean lightEstimationEnabled) {
    this.lightEstimationEnabled = lightEstimationEnabled;
    if (!this.lightEstimationEnabled) {
      // Resets the scene and both last-valid values, so re-enabling starts from intensity 1.0
      // rather than a stale reading.
      getScene().setLightEstimate(DEFAULT_COLOR_CORRECTION, DEFAULT_PIXEL_INTENSITY);
      lastValidPixelIntensity = DEFAULT_PIXEL_INTENSITY;
      lastValidColorCorrection.set(DEFAULT_COLOR_CORRECTION);
    }
  }

  public ARSession getSession() {
    return session;
  }

  public ARFrame getArFrame() {
    return currentFrame;
  }

  public void setArFrame(ARFrame frame){
      currentFrame = frame;
  }

  @Override
  protected boolean onBeginFrame(long frameTimeNanos) {
    // bindBackgroundRender must have been called before the first frame callback, since glRender
    // is used here without a check.
    glRender.requestRender();

    // True only once setArFrame has supplied a frame.
    return currentFrame != null;
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    super.doFrame(frameTimeNanos);
  }

  private boolean shouldRecalculateCameraUvs(ARFrame frame) {
    return frame.hasDisplayGeometryChanged();
  }

  public void updateLightEstimate(ARFrame currentFrame) {
    // Does nothing while estimation is disabled or before setupSession has stored a session.
    if (lightEstimationEnabled && getSession() != null) {
      ARLightEstimate lightEstimate = currentFrame.getLightEstimate();
      float pixelIntensity = lastValidPixelIntensity;
      // For example, if the last valid intensity was 0.8 and this frame's estimate is not VALID,
      // 0.8 is sent again and kept.
      if (lightEstimate.getState() == ARLightEstimate.State.VALID) {
        pixelIntensity = lightEstimate.getPixelIntensity();
      }

      getScene().setLightEstimate(lastValidColorCorrection, pixelIntensity);
      lastValidPixelIntensity = pixelIntensity;
    }
  }

  public boolean isLightDirectionUpdateEnabled() {
    return isLightDirectionUpdateEnabled;
  }

  public void setLightDirectionUpdateEnabled(boolean isLightDirectionUpdateEnabled) {
    this.isLightDirectionUpdateEnabled = isLightDirectionUpdateEnabled;
  }

  /** Selects the AR Engine platform and looks up the default display. */
  private void initializeAr() {
    // Writes a static field, so the platform choice applies to everything that reads
    // ARPlatForm.TYPE, not just this view.
    ARPlatForm.TYPE= ARPlatForm.Type.AR_ENGINE;
    display = getContext().getSystemService(WindowManager.class).getDefaultDisplay();
  }
}
