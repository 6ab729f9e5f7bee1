/*
 * Converts between Point3D and Vector, which use z as up and y as forward, and the scene's
 * Vector3, which uses y as up and -z as forward. The mapping is (x,y,z) to (x,z,-y), and the
 * reverse undoes it: Point3D (1,2,3) becomes Vector3 (1,3,-2), which converts back to (1,2,3).
 */
package com.torrerio.ar.areffect;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.ar.Point3D;

class PointConvertTool {
    // 浮点数坐标
    public static Point3D convertToPoint3D(Vector3 vector3) {
        return new Point3D(vector3.x, -vector3.z, vector3.y);
    }

    public static Point3D convertToPoint3D(float x, float y, float z) {
        return new Point3D(x, -z, y);
    }

    public static Vector3 convertToVector3(Point3D point3d) {
        return new Vector3(point3d.x, point3d.z, -point3d.y);
    }

    public static Vector3 convertToVector3(float x, float y, float z) {
        return new Vector3(x, z, -y);
    }

    public static Vector3 convertToVector3(Vector vector) {
        return new Vector3(vector.getX(), vector.getZ(), -vector.getY());
    }

    public static Vector convertToVector(Vector3 vector3) {
        return new Vector(vector3.x, -vector3.z, vector3.y);
    }

}
