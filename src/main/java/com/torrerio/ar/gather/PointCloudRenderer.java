/*
 * Draws an AR point cloud with OpenGL ES 2.0 and colors each point by its confidence.
 * createOnGlThread must run first on the GL thread to create the vertex buffer and link the shader
 * program. update then repacks each new cloud into 8 floats per point (x, y, z, confidence, then
 * RGBA) and uploads it, growing the buffer when needed. draw binds that buffer with an interleaved
 * layout and renders numPoints GL_POINTS with the combined projection-view matrix. A cloud whose
 * timestamp matches the last upload is skipped.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torrerio.ar.highprecision.ShaderUtil;
import com.torrerio.hiar.ARPointCloud;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * 点云数据,每个点的X、Y、Z坐标以及该点的置信值可信度如果有的话最高的是1。
 */
public class PointCloudRenderer {
    private static final String TAG = PointCloud.class.getSimpleName();
    /**
     * Float.SIZE is 32 bits, giving 4 bytes, so a point's 4 source floats take 16 bytes.
     */
    private static final int BYTES_PER_FLOAT = Float.SIZE / 8;
    private static final int FLOATS_PER_POINT = 4;
    private static final int BYTES_PER_POINT = BYTES_PER_FLOAT * FLOATS_PER_POINT;
    /**
     * The first buffer is 1000 × 16 = 16000 bytes. Each uploaded point takes 32 bytes, so it holds
     * 500 points before it has to grow.
     */
    private static final int INITIAL_BUFFER_POINTS = 1000;
    //顶点着色器的名称
    private static final String VERTEX_SHADER_NAME = "shader/point_cloud_vertex.shader";
    //片段着色器的名称
    private static final String FRAGMENT_SHADER_NAME = "shader/passthrough_fragment.shader";
    //顶点缓冲区对象主要用来给数据加速
    private int vbo;
    private int vboSize;
    //着色器
    private int programName;
    private int mPositionHandle;
    private int mColorHandle;
    //在点云着色器中使用的模型视图矩阵
    private int modelViewProjectionUniform;
    //用于在点云着色器中设置点大小的均匀标量
    private int pointSizeUniform;
    //用于顶点相关数据所使用的内存
    private FloatBuffer aTriangleBuffer;
    private int numPoints = 0;
    //步幅（以字节为单位）
    private final int mStrideBytes = BYTES_PER_POINT * 2;
    // 与缓冲区起始位置的偏移
    private final int mPositionOffset = 0;
    // 每个顶点条目中位置值的分量计数
    private final int mPositionDataSize = 4;
    // 偏移到缓冲区中的颜色条目（以float为单位）
    private final int mColorOffset = FLOATS_PER_POINT;
    // 每个顶点条目中的颜色值的元素计数
    private final int mColorDataSize = 4;
    /**
     * Starts at 0, so the first cloud with a nonzero timestamp is always uploaded.
     */
    private long lastTimestamp = 0;

    public PointCloudRenderer() {
    }

    /**
     * 为OpenGL创建点云(关联VBO，VAO，统一的点云着色器到OpenGL的上下文中)，以及相关的参数
     *
     * @param context
     * @throws IOException
     */
    public void createOnGlThread(Context context) throws IOException {
        ShaderUtil.checkGLError(TAG, "before create");
        int[] buffers = new int[1];
        //生成缓冲区对象并将其保存在数组中
        GLES20.glGenBuffers(1, buffers, 0);
        //顶点缓冲区对象ID
        vbo = buffers[0];
        //绑定顶点缓冲区对象
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        //分配初始大小的缓冲区
        vboSize = INITIAL_BUFFER_POINTS * BYTES_PER_POINT;
        // Storage is reserved with null data; the contents arrive later through glBufferSubData in
        // update.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        //解绑缓冲区
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG, "buffer alloc");
        //加载顶点着色器和片段着色器
        int vertexShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);
        int passthroughShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME);
        //创建OpenGL程序,关联着色器
        programName = GLES20.glCreateProgram();
        GLES20.glAttachShader(programName, vertexShader);
        GLES20.glAttachShader(programName, passthroughShader);
        //连接程序
        GLES20.glLinkProgram(programName);
        //使用相应的程序
        GLES20.glUseProgram(programName);
        ShaderUtil.checkGLError(TAG, "program");
        //获取着色器中属性的位置
        mPositionHandle = GLES20.glGetAttribLocation(programName, "a_Position");
        mColorHandle = GLES20.glGetAttribLocation(programName, "a_Color");
        modelViewProjectionUniform = GLES20.glGetUniformLocation(programName, "u_ModelViewProjection");
        pointSizeUniform = GLES20.glGetUniformLocation(programName, "u_PointSize");
        ShaderUtil.checkGLError(TAG, "program  params");
    }


    /**
     * 更新点云数据
     *
     * @param cloud ARPointCloud对象,包含点云数据
     */
    public void update(ARPointCloud cloud) {
        // A repeated timestamp returns before any GL call, keeping the previous upload and
        // numPoints.
        if (cloud.getTimestampNs() == lastTimestamp) {
            return;
        }
        ShaderUtil.checkGLError(TAG, "before update");
        //绑定顶点缓冲区对象
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        lastTimestamp = cloud.getTimestampNs();
        //点云缓冲区带有一个缓冲区交错的XYZ和置信度数组。
        //计算获得点的个数
        numPoints = cloud.getPoints().remaining() / FLOATS_PER_POINT;
        //如果点云数据比当前VBO大，我们将需要创建更大的新VBO
        if (numPoints * BYTES_PER_POINT * 2 > vboSize) {
            // Doubles until the data fits. With vboSize 16000 and 1500 points needing 48000 bytes,
            // it goes 32000 and then 64000. glBufferData then reallocates without keeping the old
            // contents, which the full upload below replaces. The buffer never shrinks.
            while (numPoints * BYTES_PER_POINT * 2 > vboSize) {
                vboSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        aTriangleBuffer = updateFloatBuffer(cloud);
        // Uploads exactly numPoints × 32 bytes from offset 0, matching the repacked buffer.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, numPoints * BYTES_PER_POINT * 2, aTriangleBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG, "after update");
    }

    // 更新顶点相关数据所使用的内存
    private FloatBuffer updateFloatBuffer(ARPointCloud cloud) {
        //复制点缓冲区,向点缓冲区插入数据，以满足OpenGL更新
        FloatBuffer pointCloudBuffer = cloud.getPoints().duplicate();
        //制造数据缓冲区
        FloatBuffer mVertexData = FloatBuffer.allocate(pointCloudBuffer.remaining() * 2);
        ((Buffer) mVertexData).position(0);
        // The bound is re-evaluated on each pass, but absolute get calls do not move the position,
        // so remaining stays fixed.
        for (int i = 0; i < pointCloudBuffer.remaining() / FLOATS_PER_POINT; ++i) {
            int baseIndex = i * FLOATS_PER_POINT;
            //点的X轴分量、点的Y轴分量、点的Z轴分量
            mVertexData.put(pointCloudBuffer.get(baseIndex + 0));
            mVertexData.put(pointCloudBuffer.get(baseIndex + 1));
            mVertexData.put(pointCloudBuffer.get(baseIndex + 2));
            //该点的置信值可信度
            mVertexData.put(pointCloudBuffer.get(baseIndex + 3));
            //设置颜色值
            if (pointCloudBuffer.get(baseIndex + 3) <= 1.0f && pointCloudBuffer.get(baseIndex + 3) >= 0.8f) {
                mVertexData.put(0.88235295f);
                mVertexData.put(0.1764706f);
                mVertexData.put(0.0f);
            } else if (pointCloudBuffer.get(baseIndex + 3) < 0.8f && pointCloudBuffer.get(baseIndex + 3) >= 0.6f) {
                mVertexData.put(0.8666667f);
                mVertexData.put(0.92941177f);
                mVertexData.put(0.14509805f);
            } else if (pointCloudBuffer.get(baseIndex + 3) < 0.6f && pointCloudBuffer.get(baseIndex + 3) >= 0.4f) {
                mVertexData.put(0.92941177f);
                mVertexData.put(0.8117647f);
                mVertexData.put(0.14509805f);
            } else {
                mVertexData.put(0.14509805f);
                mVertexData.put(0.92941177f);
                mVertexData.put(0.3882353f);
            }
            // Alpha 1 completes the 8-float vertex.
            mVertexData.put(1.0f);
        }
        ((Buffer) mVertexData).position(0);
        return mVertexData;
    }

    /**
     * 画点云
     *
     * @param cameraView       相机视图矩阵
     * @param cameraPerspective 透视投影
     */
    public void draw(float[] cameraView, float[] cameraPerspective) {
        float[] modelViewProjection = new float[16];
        //矩阵乘法
        Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, cameraView, 0);
        ShaderUtil.checkGLError(TAG, "Before draw");
        //使用程序
        GLES20.glUseProgram(programName);
        //绑定缓冲区
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, mStrideBytes, mPositionOffset);
        GLES20.glEnableVertexAttribArray(mColorHandle);
        // Color is read 16 bytes into each 32-byte vertex. Position reads 4 floats from offset 0,
        // so the shader receives the confidence as a_Position's fourth component.
        GLES20.glVertexAttribPointer(mColorHandle, mColorDataSize, GLES20.GL_FLOAT, false, mStrideBytes, mColorOffset * BYTES_PER_FLOAT);
        //统一的投影矩阵
        GLES20.glUniformMatrix4fv(modelViewProjectionUniform, 1, false, modelViewProjection, 0);
        //设置点的大小为10
        GLES20.glUniform1f(pointSizeUniform, 10.0f);
        //第一个参数指定了要绘制的图元的类型。
        //第二个参数指定了点(顶点)数组的启始索引值。
        //第三个参数指定了将被渲染的点(顶点)的数量
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numPoints);
        //禁用顶点属性数组
        GLES20.glDisableVertexAttribArray(mColorHandle);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        //解绑缓冲区
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
