/*
 * Computes a file's MD5 digest as lowercase hex, reading the file in 1024-byte chunks.
 */
package com.jalrira.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String getFileMd5(File file) {
        MessageDigest messageDigest = null;
        String fileMD5 = null;
        // Returns null for a directory, a missing file, or any read or digest failure.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len;
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                messageDigest = MessageDigest.getInstance("MD5");
                while ((len = fileInputStream.read(buffer, 0, 1024)) != -1) {
                    messageDigest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return fileMD5;
            }
            fileMD5 = bytesToHex(messageDigest.digest());
        }
        return fileMD5;
    }

    public static String bytesToHex(byte bytes[]) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = new char[bytes.length * 2];
        int k = 0;
        for (byte value : bytes) {
            // The byte is sign-extended when widened, but >>> 4 followed by & 0xf still isolates
            // its high nibble. For example, byte 0xAB gives 'a' then 'b'. An empty array gives "".
            str[k++] = hexDigits[value >>> 4 & 0xf];
            str[k++] = hexDigits[value & 0xf];
        }
        return new String(str);
    }
}
