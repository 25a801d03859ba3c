/*
 * Creates the chat component's storage folders before use, and reports every way that can fail as
 * one IOException instead of later write errors.
 */
package com.yuntongxun.kitsdk.util;

import com.jalrira.common.util.StoragePaths;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

    /**
     * 创建聊天用到的目录（消息、临时、语音、图片、头像、文件）
     * @throws IOException 存储卡未挂载（或 StoragePaths 载入时未挂载，路径以 "null" 开头）或目录建不成
     */
    public static void initDirectories() throws IOException {
        if (!StoragePaths.isSdcardMounted()) {
            throw new IOException("external storage is not mounted");
        }
        String[] dirs = {StoragePaths.imDir, StoragePaths.tempChatDir, StoragePaths.voiceDir,
                StoragePaths.imageDir, StoragePaths.avatarDir, StoragePaths.fileDir};
        for (String dir : dirs) {
            File file = new File(dir);
            // Because && binds before ||, a relative path fails outright, and mkdirs runs only
            // when no directory exists yet, since mkdirs returns false for an existing one.
            if (!file.isAbsolute() || !file.isDirectory() && !file.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }
    }
}
