/*
 * Stand-in for the AR scene graph library's mesh definition (com.google.are.sceneform is not
 * served by any registry): vertices and submeshes (triangle indices with a material each), from
 * which a model renderable is made with a collision box around the vertices.
 */
package com.google.are.sceneform.rendering;

import com.google.are.sceneform.collision.Box;
import com.google.are.sceneform.math.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps its own copies of the vertex and submesh lists a builder was given, so a model renderable
 * made from it takes one material per submesh and a collision box spanning the vertex positions,
 * centred on their midpoint, or no box when there are no vertices.
 */
public class RenderableDefinition {
    private final List<Vertex> vertices;
    private final List<Submesh> submeshes;

    private RenderableDefinition(List<Vertex> vertices, List<Submesh> submeshes) {
        this.vertices = vertices;
        this.submeshes = submeshes;
    }

    List<Material> getSubmeshMaterials() {
        ArrayList<Material> materials = new ArrayList<>();
        for (Submesh submesh : submeshes) {
            materials.add(submesh.getMaterial());
        }
        return materials;
    }

    /** The box around all vertices, or null when there are none. */
    Box getBounds() {
        if (vertices.isEmpty()) {
            return null;
        }
        Vector3 min = vertices.get(0).getPosition();
        Vector3 max = min;
        for (Vertex vertex : vertices) {
            min = Vector3.min(min, vertex.getPosition());
            max = Vector3.max(max, vertex.getPosition());
        }
        return new Box(Vector3.subtract(max, min), Vector3.lerp(min, max, 0.5f));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Vertex> vertices = Collections.emptyList();
        private List<Submesh> submeshes = Collections.emptyList();

        public Builder setVertices(List<Vertex> vertices) {
            this.vertices = new ArrayList<>(vertices);
            return this;
        }

        public Builder setSubmeshes(List<Submesh> submeshes) {
            this.submeshes = new ArrayList<>(submeshes);
            return this;
        }

        public RenderableDefinition build() {
            return new RenderableDefinition(vertices, submeshes);
        }
    }

    /** Triangles (three indices into the vertices each) drawn with one material. */
    public static class Submesh {
        private final List<Integer> triangleIndices;
        private final Material material;
        private final String name;

        private Submesh(List<Integer> triangleIndices, Material material, String name) {
            this.triangleIndices = triangleIndices;
            this.material = material;
            this.name = name;
        }

        public Material getMaterial() {
            return material;
        }

        public String getName() {
            return name;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private List<Integer> triangleIndices = Collections.emptyList();
            private Material material;
            private String name;

            public Builder setTriangleIndices(List<Integer> triangleIndices) {
                this.triangleIndices = new ArrayList<>(triangleIndices);
                return this;
            }

            public Builder setMaterial(Material material) {
                this.material = material;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Submesh build() {
                return new Submesh(triangleIndices, material, name);
            }
        }
    }
}
