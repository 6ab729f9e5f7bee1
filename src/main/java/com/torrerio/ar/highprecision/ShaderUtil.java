/*
 * Reads GLSL shader source from the app's assets, compiles it into a GLES20 shader object, and
 * turns pending GL errors into exceptions. loadGLShader pulls the text through readRawTextFile,
 * passes it to glShaderSource and glCompileShader, and returns the handle, throwing instead of
 * ever returning 0. checkGLError is meant to be called after GL work to drain the error queue. All
 * GL calls here need an EGL context that is current on the calling thread.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shader helper functions.
 */
public class ShaderUtil
{
    /**
     * 加载shader着色器
     *
     * @param type       表示我们要加载的着色器类型(顶点或者片段)
     * @param context    上下文
     * @param shaderFile 着色器文件在assets中的路径
     * @return int 返回shader的引用
     */
    public static int loadGLShader(String tag, Context context, int type, String shaderFile)
    {
        // shaderFile is a path inside assets, not a resource ID; readRawTextFile returns null when
        // reading fails.
        String code = readRawTextFile(context, shaderFile);
        // 使用GLES20中相应的方法，创建相应类型的着色器
        int shader = GLES20.glCreateShader(type);
        // 加载着色器代码
        GLES20.glShaderSource(shader, code);
        // 编译着色器代码
        GLES20.glCompileShader(shader);

        // 获取编译状态
        final int[] compileStatus = new int[1];
        // The status is written into a one-element array at offset 0; a value of 0 means
        // compilation failed.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // 若编译失败则释放shader
        if (compileStatus[0] == 0)
        {
            // The info log is fetched before glDeleteShader, because the log belongs to the shader
            // object being deleted.
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        // This also covers glCreateShader itself returning 0, so callers never receive a zero
        // handle.
        if (shader == 0)
        {
            throw new RuntimeException("Error creating shader.");
        }
        return shader;
    }

    /**
     * OpenGL 错误处理
     *
     * @param label 标签
     */
    public static void checkGLError(String tag, String label)
    {
        // 记录所有错误，最后以最后一个错误抛出异常
        int lastError = GLES20.GL_NO_ERROR;
        int error;
        // Each glGetError call returns one flag and clears it, so the loop runs until GL_NO_ERROR
        // to empty the queue; later checks then see no stale errors.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Log.e(tag, label + ": glError " + error);
            lastError = error;
        }
        if (lastError != GLES20.GL_NO_ERROR)
        {
            // Only the last error goes into the exception message, while earlier ones appear only
            // in the log.
            throw new RuntimeException(label + ": glError " + lastError);
        }
    }

    /**
     * 将shader脚本直接读到String中
     */
    private static String readRawTextFile(Context context, String resId)
    {
        InputStream inputStream = null;
        try
        {
            inputStream = context.getAssets().open(resId);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Error opening shader file: " + resId, e);
        }
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // readLine strips line terminators, so a newline is added back to keep
                // preprocessor lines such as #version on their own lines and to keep compiler log
                // line numbers right.
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Reached only when reading throws IOException.
        return null;
    }
}
