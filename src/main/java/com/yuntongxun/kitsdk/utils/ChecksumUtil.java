/*
 * Fingerprints text with CRC32 over its UTF-8 bytes, so the value does not depend on the device
 * charset.
 */
package com.yuntongxun.kitsdk.utils;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

public class ChecksumUtil {

    /**
     * 文本（UTF-8）的 CRC32 校验值，8 位小写十六进制
     */
    public static String checksum(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(Charset.forName("UTF-8")));
        // getValue is unsigned 32-bit; %08x zero-pads, so 0x1F gives "0000001f".
        return String.format("%08x", crc.getValue());
    }
}
