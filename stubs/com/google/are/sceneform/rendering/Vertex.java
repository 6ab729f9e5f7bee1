/*
 * Stand-in for the AR scene graph library's mesh vertex (com.google.are.sceneform is not served by
 * any registry): a position with a normal and a texture coordinate. Only the position is read
 * here, for the bounds of a mesh; nothing is drawn.
 */
package com.google.are.sceneform.rendering;

import com.google.are.sceneform.math.Vector3;

public class Vertex {
    private final Vector3 position;
    private final Vector3 normal;
    private final UvCoordinate uvCoordinate;

    private Vertex(Builder builder) {
        position = builder.position;
        normal = builder.normal;
        uvCoordinate = builder.uvCoordinate;
    }

    public Vector3 getPosition() {
        return new Vector3(position);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Vector3 position = Vector3.zero();
        private Vector3 normal;
        private UvCoordinate uvCoordinate;

        public Builder setPosition(Vector3 position) {
            this.position.set(position);
            return this;
        }

        public Builder setNormal(Vector3 normal) {
            this.normal = normal == null ? null : new Vector3(normal);
            return this;
        }

        public Builder setUvCoordinate(UvCoordinate uvCoordinate) {
            this.uvCoordinate = uvCoordinate;
            return this;
        }

        public Vertex build() {
            return new Vertex(this);
        }
    }

    /** A texture coordinate. */
    public static final class UvCoordinate {
        public float x;
        public float y;

        public UvCoordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
