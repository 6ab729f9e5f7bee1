/*
 * Where the detection model comes from: the TensorFlow Lite model and label files, either in the
 * app's assets (with the AssetManager) or at absolute paths, the model's square input size in
 * pixels and whether the model is quantized.
 */
package com.torrerio.ai;

import android.content.res.AssetManager;

import java.util.Objects;

public class AIDetectViewInfo {
    public enum FileType {
        ASSETS_FILE,
        ABSOLUTE_FILE_PATH
    }

    public String modeFile;
    public String lableFile;
    public int inputSize;
    public boolean isQuantized;
    public FileType fileType = FileType.ASSETS_FILE;
    public AssetManager assetManager;

    /** Whether the other names the same model, labels, input, quantization and source. */
    public boolean isSameInfo(AIDetectViewInfo other) {
        return other != null && Objects.equals(modeFile, other.modeFile)
                && Objects.equals(lableFile, other.lableFile) && inputSize == other.inputSize
                && isQuantized == other.isQuantized && fileType == other.fileType;
    }

    public AIDetectViewInfo cloneInfo() {
        AIDetectViewInfo copy = new AIDetectViewInfo();
        copy.modeFile = modeFile;
        copy.lableFile = lableFile;
        copy.inputSize = inputSize;
        copy.isQuantized = isQuantized;
        copy.fileType = fileType;
        copy.assetManager = assetManager;
        return copy;
    }
}
