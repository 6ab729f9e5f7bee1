/*
 * Stand-in for the AR Engine SDK's session (the SDK is a device and is not served). The pretend
 * device has one camera and a small pretend world, shared by every session: the camera pose and
 * tracking state are set with setCameraPose and setCameraTrackingState, planes are added with
 * addPlane and reference images put up with placeImage (clearWorld empties it again). Each update
 * returns a frame of what the camera sees at that moment. Making a session fails as
 * AREnginesApk's service state says.
 */
package com.huawei.hiar;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARSession {

    /** A reference image put up in the pretend world. */
    private static final class PlacedImage {
        final String name;
        final ARPose centerPose;

        PlacedImage(String name, ARPose centerPose) {
            this.name = name;
            this.centerPose = centerPose;
        }
    }

    /** A plane rectangle of the pretend world. */
    private static final class WorldPlane {
        final ARPose centerPose;
        final float extentX, extentZ;
        final ARPlane.PlaneType type;

        WorldPlane(ARPose centerPose, float extentX, float extentZ, ARPlane.PlaneType type) {
            this.centerPose = centerPose;
            this.extentX = extentX;
            this.extentZ = extentZ;
            this.type = type;
        }
    }

    private static ARPose cameraPose = ARPose.IDENTITY;
    private static ARTrackable.TrackingState cameraTrackingState = ARTrackable.TrackingState.TRACKING;
    private static final List<WorldPlane> worldPlanes = new ArrayList<>();
    private static final List<PlacedImage> worldImages = new ArrayList<>();

    private ARWorldTrackingConfig config = new ARWorldTrackingConfig(this);
    /** This session's plane objects, one per world plane, so a plane stays the same object. */
    private final List<ARPlane> planes = new ArrayList<>();
    private boolean resumed;
    private boolean stopped;
    private int displayRotation;
    private int displayWidth;
    private int displayHeight;
    private boolean displayGeometryChanged;
    private int cameraTextureName;
    private long timestamp;

    public ARSession(Context context) {
        AREnginesApk.checkAvailability();
    }

    /** Stand-in only: moves the pretend camera to this world pose. */
    public static void setCameraPose(ARPose pose) {
        cameraPose = pose;
    }

    /** Stand-in only: whether the pretend device is tracking its camera (TRACKING by default). */
    public static void setCameraTrackingState(ARTrackable.TrackingState state) {
        cameraTrackingState = state;
    }

    /** Stand-in only: adds a plane rectangle to the pretend world. */
    public static void addPlane(ARPose centerPose, float extentX, float extentZ, ARPlane.PlaneType type) {
        worldPlanes.add(new WorldPlane(centerPose, extentX, extentZ, type));
    }

    /** Stand-in only: puts a reference image of the given name up in the pretend world. */
    public static void placeImage(String name, ARPose centerPose) {
        worldImages.add(new PlacedImage(name, centerPose));
    }

    /** Stand-in only: empties the pretend world and puts the camera back at the origin, tracking. */
    public static void clearWorld() {
        worldPlanes.clear();
        worldImages.clear();
        cameraPose = ARPose.IDENTITY;
        cameraTrackingState = ARTrackable.TrackingState.TRACKING;
    }

    public void configure(ARWorldTrackingConfig config) {
        this.config = config;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void stop() {
        resumed = false;
        stopped = true;
    }

    public void setCameraTextureName(int textureName) {
        cameraTextureName = textureName;
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        displayGeometryChanged |= rotation != displayRotation || width != displayWidth || height != displayHeight;
        displayRotation = rotation;
        displayWidth = width;
        displayHeight = height;
    }

    /** What the camera sees now. The camera is PAUSED until resume, STOPPED after stop. */
    public ARFrame update() {
        timestamp += 33_333_333L;
        ARTrackable.TrackingState state = stopped ? ARTrackable.TrackingState.STOPPED
                : resumed ? cameraTrackingState : ARTrackable.TrackingState.PAUSED;
        ARCamera camera = new ARCamera(cameraPose, state, displayWidth, displayHeight);
        List<ARTrackable> seen = new ArrayList<>();
        if (state == ARTrackable.TrackingState.TRACKING) {
            seen.addAll(currentPlanes());
            seen.addAll(currentImages(camera));
        }
        ARFrame frame = new ARFrame(camera, timestamp, displayGeometryChanged, seen);
        displayGeometryChanged = false;
        return frame;
    }

    /** The planes (when plane finding is on) and the images the session knows of. */
    public <T extends ARTrackable> Collection<T> getAllTrackables(Class<T> type) {
        List<ARTrackable> all = new ArrayList<>(currentPlanes());
        all.addAll(currentImages(new ARCamera(cameraPose, cameraTrackingState, displayWidth, displayHeight)));
        List<T> list = new ArrayList<>();
        for (ARTrackable t : all) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }

    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(pose);
    }

    private List<ARPlane> currentPlanes() {
        if (planes.size() > worldPlanes.size()) {
            // The world was cleared since.
            planes.clear();
        }
        while (planes.size() < worldPlanes.size()) {
            WorldPlane p = worldPlanes.get(planes.size());
            planes.add(new ARPlane(this, p.centerPose, p.extentX, p.extentZ, p.type));
        }
        if (config.getPlaneFindingMode() == ARWorldTrackingConfig.PlaneFindingMode.DISABLED) {
            return new ArrayList<>();
        }
        return new ArrayList<>(planes.subList(0, worldPlanes.size()));
    }

    /** The placed images that are in the configured database, tracked while in view. */
    private List<ARAugmentedImage> currentImages(ARCamera camera) {
        List<ARAugmentedImage> list = new ArrayList<>();
        ARAugmentedImageDatabase db = config.getAugmentedImageDatabase();
        if (db == null) {
            return list;
        }
        float tan = (float) Math.tan(Math.toRadians(ARCamera.FOV_Y_DEGREES) / 2);
        ARPose toCamera = camera.getPose().inverse();
        for (PlacedImage image : worldImages) {
            if (!db.contains(image.name)) {
                continue;
            }
            float[] c = toCamera.transformPoint(image.centerPose.getTranslation());
            boolean inView = c[2] < 0 && Math.abs(c[0] / -c[2]) <= tan * camera.aspect()
                    && Math.abs(c[1] / -c[2]) <= tan;
            list.add(new ARAugmentedImage(this, image.name, image.centerPose, inView));
        }
        return list;
    }
}
