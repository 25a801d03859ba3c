/*
 * Deletes one file by path; a missing path or a directory returns false without deleting anything.
 */
package com.lorredor.keephealth.util;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件，文件不存在或删除失败时返回 false。
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
