/*
 * File helpers shared by the AR map export/import and the sand tables: copying a file (creating
 * the target's folders) and writing a string to a file as UTF-8.
 */
package com.torrerio.RNUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileManager {
    private static FileManager sInstance;

    private FileManager() {
    }

    public static synchronized FileManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileManager();
        }
        return sInstance;
    }

    /**
     * Copies the file at sourcePath to destPath, replacing it. Returns false when the source is not
     * a file or the copy fails.
     */
    public boolean copy(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes content to path as UTF-8, replacing the file and creating its folders.
     */
    public boolean writeFile(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
