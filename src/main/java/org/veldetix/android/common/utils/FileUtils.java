/*
 * Writes a byte array to a file, first creating any missing parent directories and replacing
 * existing content. An IOException is logged through Logger and reported as false.
 */
package org.veldetix.android.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtils {

    public static boolean writeFile(File file, byte[] bytes) {
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }
}
