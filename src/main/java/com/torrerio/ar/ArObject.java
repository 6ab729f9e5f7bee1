/*
 * An object of the AR world: a name, an image (by URI) and its texture, the Renderable that draws
 * it, its position and turn (degrees about x, y, z) in GL units, the four corners of its image
 * around the position and, once drawn, where its centre and corners land on the screen. The
 * renderer records the distance from the user and whether it is shown.
 */
package com.torrerio.ar;

class ArObject {
    /** Half the side of the object's square image, in GL units. */
    private static final float HALF_SIZE = 0.5f;

    private String name;
    private String imageUri;
    private Texture texture = new Texture(0);
    private Renderable openGLObject;
    private final Point3D position = new Point3D(0, 0, 0);
    private final Point3D angle = new Point3D(0, 0, 0);
    private boolean visible = true;
    private boolean facingToCamera = true;
    private boolean isShow;
    private double distanceFromUser;
    private final Point3D screenCenter = new Point3D(0, 0, 0);
    private final Point3D screenTopLeft = new Point3D(0, 0, 0);
    private final Point3D screenTopRight = new Point3D(0, 0, 0);
    private final Point3D screenBottomLeft = new Point3D(0, 0, 0);
    private final Point3D screenBottomRight = new Point3D(0, 0, 0);

    String getName() {
        return name;
    }

    String getImageUri() {
        return imageUri;
    }

    Texture getTexture() {
        return texture;
    }

    /** A null texture leaves the object with an unloaded one. */
    void setTexture(Texture texture) {
        this.texture = texture == null ? new Texture(0) : texture;
    }

    Renderable getOpenGLObject() {
        return openGLObject;
    }

    Point3D getPosition() {
        return position;
    }

    Point3D getAngle() {
        return angle;
    }

    boolean isVisible() {
        return visible;
    }

    boolean isFacingToCamera() {
        return facingToCamera;
    }

    void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    void setDistanceFromUser(double distance) {
        this.distanceFromUser = distance;
    }

    Point3D getTopLeft() {
        return new Point3D(position.x - HALF_SIZE, position.y, position.z + HALF_SIZE);
    }

    Point3D getTopRight() {
        return new Point3D(position.x + HALF_SIZE, position.y, position.z + HALF_SIZE);
    }

    Point3D getBottomLeft() {
        return new Point3D(position.x - HALF_SIZE, position.y, position.z - HALF_SIZE);
    }

    Point3D getBottomRight() {
        return new Point3D(position.x + HALF_SIZE, position.y, position.z - HALF_SIZE);
    }

    Point3D getScreenPositionCenter() {
        return screenCenter;
    }

    Point3D getScreenPositionTopLeft() {
        return screenTopLeft;
    }

    Point3D getScreenPositionTopRight() {
        return screenTopRight;
    }

    Point3D getScreenPositionBottomLeft() {
        return screenBottomLeft;
    }

    Point3D getScreenPositionBottomRight() {
        return screenBottomRight;
    }
}
