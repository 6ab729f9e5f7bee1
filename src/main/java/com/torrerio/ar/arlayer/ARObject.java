/*
 * Holds everything ARLayerView needs to place one model in the scene: renderable, position,
 * rotation, scale, an ID and name, plus at most one child object. The constructors default the ID
 * to System.currentTimeMillis(), moved past the last default ID so no two defaults match. Unless
 * given, the name is "ARObject" plus the creation time in yyyy_MM_dd_HH_mm_ss form. mFlagHasChild
 * is kept in step with mChild only through addChild and removeChild.
 */
package com.torrerio.ar.arlayer;

import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Renderable;
import com.torrerio.data.Point3D;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class ARObject {
    private Renderable mRenderable = null;
    private Point3D mPosition;  //位置信息
    /**
     * ARLayerView matches selections to objects by this value, so duplicate IDs make one selection
     * report several objects.
     */
    private long mID; // ARObject唯一标识

    private ARObject mChild = null;
    /**
     * Public and writable directly; setting it true without a child makes ARLayerView call
     * getChild() on null.
     */
    public boolean mFlagHasChild = false;

    /**
     * Converted with Quaternion.eulerAngles into the node's local rotation; the default leaves the
     * model unrotated.
     */
    private Vector3 mRotationAngle = new Vector3(0, 0, 0);

    /**
     * Applied as the node's local scale; (1, 1, 1) keeps the model's own size.
     */
    private Vector3 mScaleFactor = new Vector3(1, 1, 1);

    private String mName; //ARObject名称

    /**
     * One formatter per instance, so no SimpleDateFormat is shared between objects.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    private String TAG = "ARObject";

    private static final AtomicLong sLastID = new AtomicLong();

    public ARObject(){
        mRenderable = null;
        // The default object sits at the origin and has no renderable until setRenderable is
        // called.
        mPosition = new Point3D(0, 0, 0);
        mID = nextID();
        mName = "ARObject" + formatter.format(new Date(System.currentTimeMillis()));
    }

    public ARObject(Renderable renderable, Point3D position){
        this.mRenderable = renderable;
        // The passed Point3D is kept by reference, so a later setPosition writes into the caller's
        // object.
        this.mPosition = position;
        mID = nextID();
        mName = "ARObject" + formatter.format(new Date(System.currentTimeMillis()));
    }

    public ARObject(Renderable renderable, Point3D position, long id){
        this.mRenderable = renderable;
        this.mPosition = position;
        this.mID = id;
        mName = "ARObject" + formatter.format(new Date(System.currentTimeMillis()));
    }

    public ARObject(Renderable renderable, Point3D position, long id, String name){
        this.mRenderable = renderable;
        this.mPosition = position;
        this.mID = id;
        // The only constructor that sets the name explicitly; the others build it from the
        // creation time.
        this.mName = name;
    }

    public void setRotation(Vector3 eulerAngle){
        this.mRotationAngle = eulerAngle;
    }

    public Vector3 getRotation() { return mRotationAngle; }

    public Vector3 getScaleFacor(){ return this.mScaleFactor; }

    public void setScaleFacor(Vector3 scaleFacor) { this.mScaleFactor= scaleFacor; }

    public void setRenderable(Renderable renderable){
        this.mRenderable = renderable;
    }

    public Renderable getRenderable(){
        return mRenderable;
    }

    public long getID(){
        return mID;
    }

    public void setID(long ID){
        mID = ID;
    }

    public void setName(String Name){
        this.mName = Name;
    }

    public String getName(){
        return mName;
    }

    public Point3D getPosition(){
        return mPosition;
    }

    public void setPosition(Point3D position){
        _setPosition(position);
    }

    /**
     * Only one child is kept, so adding another replaces the previous one.
     */
    public void addChild(ARObject arObject){
        _addChild(arObject);
    }

    public void removeChild(){
        _removeChild();
    }

    public ARObject getChild(){
        return mChild;
    }

    private void _removeChild(){
        mChild = null;
        mFlagHasChild = false;
    }

    private void _addChild(ARObject arObject){
        mChild = arObject;
        mFlagHasChild = true;
    }

    private static long nextID(){
        long now = System.currentTimeMillis();
        while (true) {
            long last = sLastID.get();
            long next = Math.max(now, last + 1);
            if (sLastID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * Copies the coordinates into the existing mPosition instead of swapping the reference, so
     * anyone holding the old Point3D sees the new values. A null argument throws a
     * NullPointerException.
     */
    private void _setPosition(Point3D position){
        this.mPosition.setX(position.getX());
        this.mPosition.setY(position.getY());
        this.mPosition.setZ(position.getZ());
    }

}
