/*
 * Builds and draws a colored, semi-transparent band in AR space. createOnGlThread must run first,
 * with a current GL context: it allocates one vertex buffer and links a two-shader program. Either
 * update overload then fills that buffer with pairs of vertices around a circle or a closed
 * polygon: a bottom point, and the same point shifted by an offset. It returns a size measure of
 * the band. draw binds the buffer each frame and renders the pairs as one triangle strip, so the
 * buffer, numPoints and the shader handles are state shared by all three steps.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hiar.ARPointCloud;

import java.nio.FloatBuffer;
import java.util.List;

class WallRender {
    private static final String TAG = ARPointCloud.class.getSimpleName();
    /**
     * Attribute locations read from the linked program; draw enables them and points them into the
     * interleaved buffer.
     */
    private int mPositionHandle;
    private int mColorHandle;

    // Shader location: model view projection matrix.
    private int modelViewProjectionUniform;
    // Shader location: point size.
    private int pointSizeUniform;
    // Number of vertices currently held in the buffer.
    private int numPoints = 0;
    /**
     * Vertex shader source: positions are used as world coordinates, so only the camera matrices
     * transform them, and the color passes to the fragment stage unchanged.
     */
    private static final String VERTEX_SHADER_NAME = "uniform mat4 u_ModelViewProjection;\n"
            + "uniform float u_PointSize;\n"
            + "\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec4 a_Color;\n"
            + "\n"
            + "varying vec4 v_Color;\n"
            + "\n"
            + "void main() {\n"
            + "   v_Color = a_Color;\n"
            + "   gl_Position = u_ModelViewProjection * vec4(a_Position.xyz, 1.0);\n"
            + "   gl_PointSize = u_PointSize;\n"
            + "}";
    private static final String FRAGMENT_SHADER_NAME = ""
            + "precision mediump float;\n"
            + "varying vec4 v_Color;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = v_Color;\n"
            + "}\n";
    private static final int BYTES_PER_FLOAT = Float.SIZE / 8;
    private static final int FLOATS_PER_POINT = 4; // X,Y,Z,W.
    /**
     * Each stored vertex is two of these four-float groups, position then color, so one vertex
     * takes 2 * BYTES_PER_POINT = 32 bytes.
     */
    private static final int BYTES_PER_POINT = BYTES_PER_FLOAT * FLOATS_PER_POINT;
    /**
     * Initial capacity is 1000 * 16 = 16000 bytes, which holds 500 interleaved vertices before
     * update has to grow it.
     */
    private static final int INITIAL_BUFFER_POINTS = 1000;
    /**
     * GL buffer name, its allocated size in bytes (which only grows), and the linked program; all
     * are valid only after createOnGlThread.
     */
    private int vbo;
    private int vboSize;
    private int programName;

    /**
     * Must run with a current GL context before any update or draw; the buffer starts empty with
     * GL_DYNAMIC_DRAW because update rewrites it on every call.
     */
    public void createOnGlThread(Context context) {
        ShaderUtil.checkGLError(TAG, "before create");

        int[] bufferIds = new int[1];
        GLES20.glGenBuffers(1, bufferIds, 0);
        vbo = bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        vboSize = INITIAL_BUFFER_POINTS * BYTES_PER_POINT;
        GLES20.glBufferData(
                GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        // Unbinding clears the array buffer binding for other renderers that share the context.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG, "buffer alloc");

        int vertexShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);
        int fragmentShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME);

        programName = GLES20.glCreateProgram();
        GLES20.glAttachShader(programName, vertexShader);
        GLES20.glAttachShader(programName, fragmentShader);
        GLES20.glLinkProgram(programName);
        GLES20.glUseProgram(programName);

        ShaderUtil.checkGLError(TAG, "program");
        mPositionHandle = GLES20.glGetAttribLocation(programName, "a_Position");
        mColorHandle = GLES20.glGetAttribLocation(programName, "a_Color");
        modelViewProjectionUniform = GLES20.glGetUniformLocation(programName, "u_ModelViewProjection");
        pointSizeUniform = GLES20.glGetUniformLocation(programName, "u_PointSize");

        ShaderUtil.checkGLError(TAG, "program  params");
    }

    /**
     * Builds the side of a cylinder: 72 segments around a circle of the given radius in the
     * horizontal plane at center.y, extruded by offset. Returns 2π·radius·|offset|; e.g. radius 1
     * and offset (0, 2, 0) give about 12.57.
     */
    public float update(Vector3 center, float radius, Vector3 offset, int colorRGBA) {
        // Color channels are scaled from 0-255 to 0-1 and repeated on every vertex, so the whole
        // band has one color.
        float r = Color.red(colorRGBA) / 255.0f;
        float g = Color.green(colorRGBA) / 255.0f;
        float b = Color.blue(colorRGBA) / 255.0f;
        float a = Color.alpha(colorRGBA) / 255.0f;
        float w = 1.0f;
        int n = 72;
        float perimeter = (float) (radius * 2 * Math.PI * offset.length());
        // Two vertices per step, each with position and color.
        FloatBuffer points = FloatBuffer.allocate(FLOATS_PER_POINT * 2 * 2 * (n + 1));
        points.position(0);
        // Runs n + 1 = 73 steps; step 72 reaches angle 2π, the same point as step 0, which closes
        // the strip. Step 18, for instance, is angle π/2, giving x = center.x and z = center.z +
        // radius.
        for (int i = 0; i < (n + 1); i++) {
            double angle = i * 2.0 / n * Math.PI;
            float xi = (float) (center.x + Math.cos(angle) * radius);
            float zi = (float) (center.z + radius * Math.sin(angle));
            // bottom
            points.put(xi);
            points.put(center.y);
            points.put(zi);
            points.put(w);
            points.put(r);
            points.put(g);
            points.put(b);
            points.put(a);
            // up
            points.put(xi + offset.x);
            points.put(center.y + offset.y);
            points.put(zi + offset.z);
            points.put(w);
            points.put(r);
            points.put(g);
            points.put(b);
            points.put(a);
        }
        points.position(0);

        ShaderUtil.checkGLError(TAG, "before update");

        // 146 vertices for 73 steps; draw reads this count, so it must match what was written.
        numPoints = 2 * (n + 1);

        System.out.println("sansteve:" + numPoints);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        // The check uses numPoints * 32 bytes, the real interleaved size (146 * 32 = 4672 here,
        // under the initial 16000). When that is larger, vboSize doubles until it fits: e.g. 2002
        // vertices need 64064 bytes, growing 16000 to 128000. glBufferData then reallocates and
        // discards the old contents before the full rewrite below.
        if ((numPoints * BYTES_PER_POINT) * 2 > vboSize) {
            while ((numPoints * BYTES_PER_POINT) * 2 > vboSize) {
                vboSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        // Uploads from offset 0, overwriting the previous band; points was rewound so GL reads
        // from its start.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, numPoints * 2 * BYTES_PER_POINT, points);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG, "after update");
        return perimeter;
    }

    /**
     * Same band over a closed polygon of corners taken in order. Fewer than 3 corners returns 0
     * without touching the buffer, so draw keeps showing the previous band. The result sums |edge
     * × offset| over every edge, including the closing one, which is the parallelogram area of
     * each face; e.g. a unit square with offset (0, 2, 0) gives 4 * 2 = 8.
     */
    public float update(List<Vector3> corners, Vector3 offset, int colorRGBA) {
        int n = corners.size();
        if (n < 3) {
            return 0;
        }
        float r = Color.red(colorRGBA) / 255.0f;
        float g = Color.green(colorRGBA) / 255.0f;
        float b = Color.blue(colorRGBA) / 255.0f;
        float a = Color.alpha(colorRGBA) / 255.0f;
        float w = 1.0f;
        float perimeter = 0.0f;

        // Two vertices per corner, each with position and color.
        FloatBuffer points = FloatBuffer.allocate(FLOATS_PER_POINT * 2 * 2 * (n + 1));
        points.position(0);
        Vector3 point = corners.get(0);
        Vector3 pre = point;
        for (int i = 0; i < n; i++) {
            point = corners.get(i);
            // On the first pass point equals pre, so that zero-length edge adds nothing.
            perimeter += Vector3.cross(Vector3.subtract(point, pre), offset).length();
            pre = point;

            // bottom
            points.put(point.x);
            points.put(point.y);
            points.put(point.z );
            points.put(w);
            points.put(r);
            points.put(g);
            points.put(b);
            points.put(a);
            // up
            points.put(point.x + offset.x);
            points.put(point.y + offset.y);
            points.put(point.z + offset.z);
            points.put(w);
            points.put(r);
            points.put(g);
            points.put(b);
            points.put(a);
        }
        // back to point 0
        point = corners.get(0);
        perimeter += Vector3.cross(Vector3.subtract(point, pre), offset).length();
        // bottom
        points.put(point.x);
        points.put(point.y);
        points.put(point.z );
        points.put(w);
        points.put(r);
        points.put(g);
        points.put(b);
        points.put(a);
        // up
        points.put(point.x+ offset.x);
        points.put(point.y + offset.y);
        points.put(point.z + offset.z);
        points.put(w);
        points.put(r);
        points.put(g);
        points.put(b);
        points.put(a);
        points.position(0);

        ShaderUtil.checkGLError(TAG, "before update");

        // For 4 corners this is 10 vertices, or 320 bytes.
        numPoints = 2 * (n + 1);

        System.out.println("sansteve:" + numPoints);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        if ((numPoints * BYTES_PER_POINT) * 2 > vboSize) {
            while ((numPoints * BYTES_PER_POINT) * 2 > vboSize) {
                vboSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, numPoints * 2 * BYTES_PER_POINT, points);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG, "after update");
        return perimeter;
    }

        /**
         * Renders the wall as a triangle strip.
         *
         * @param cameraView the camera view matrix for this frame.
         * @param cameraPerspective the camera projection matrix for this frame.
         */
        public void draw(float[] cameraView, float[] cameraPerspective) {

            float[] modelViewProjection = new float[16];
            // No model matrix is applied: vertices are already in world space, so projection times
            // view is enough.
            Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, cameraView, 0);

            ShaderUtil.checkGLError(TAG, "Before draw");

            GLES20.glUseProgram(programName);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            // The 32-byte stride covers one position plus one color; color starts 16 bytes in.
            GLES20.glVertexAttribPointer(
                    mPositionHandle, 4, GLES20.GL_FLOAT, false, BYTES_PER_FLOAT * FLOATS_PER_POINT * 2, 0);
            GLES20.glEnableVertexAttribArray(mColorHandle);
            GLES20.glVertexAttribPointer(
                    mColorHandle,
                    4,
                    GLES20.GL_FLOAT,
                    false,
                    BYTES_PER_FLOAT * FLOATS_PER_POINT * 2,
                    BYTES_PER_FLOAT * FLOATS_PER_POINT);
            GLES20.glUniformMatrix4fv(
                    modelViewProjectionUniform, 1, false, modelViewProjection, 0);
            // Point size only affects point primitives; the strip ignores it.
            GLES20.glUniform1f(pointSizeUniform, 1f);

            // Enable blending for alpha
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The bottom, top, bottom, top order makes each pair of consecutive steps one quad of
            // two triangles; before any update numPoints is 0 and nothing is drawn.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, numPoints);
            // Disabling blending afterwards keeps it from affecting later draws in the same
            // context.
            GLES20.glDisable(GLES20.GL_BLEND);

            GLES20.glDisableVertexAttribArray(mColorHandle);
            GLES20.glDisableVertexAttribArray(mPositionHandle);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            ShaderUtil.checkGLError(TAG, "Draw");
        }

}
