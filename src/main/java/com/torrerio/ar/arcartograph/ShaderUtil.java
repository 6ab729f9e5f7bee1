/*
 * Compiles GLSL source held in the renderers of this package into GLES20 shader objects and drains
 * the GL error queue into the log. The source text is passed in directly (the renderers keep it in
 * constants), not read from assets.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

class ShaderUtil {
    private ShaderUtil() {
    }

    /**
     * Creates a shader of the given type from source code and compiles it.
     *
     * @return the shader handle; on a compile failure the log gets the compiler's message and the
     * shader is deleted, and 0 is returned
     */
    static int loadGLShader(String tag, Context context, int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Logs every pending GL error with the label.
     */
    static void checkGLError(String tag, String label) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, label + ": glError " + error);
        }
    }

    /**
     * Links a program from a vertex and a fragment shader compiled from the given sources.
     */
    static int createProgram(String tag, Context context, String vertexCode, String fragmentCode) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadGLShader(tag, context, GLES20.GL_VERTEX_SHADER, vertexCode));
        GLES20.glAttachShader(program, loadGLShader(tag, context, GLES20.GL_FRAGMENT_SHADER, fragmentCode));
        GLES20.glLinkProgram(program);
        checkGLError(tag, "Program creation");
        return program;
    }
}
