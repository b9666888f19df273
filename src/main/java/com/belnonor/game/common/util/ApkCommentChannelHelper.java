/*
 * Reads the tail of the installed APK and searches backward for the end-of-central-directory
 * signature. It returns the comment bytes after that record as trimmed UTF-8.
 */
package com.belnonor.game.common.util;

import android.content.Context;

import java.io.RandomAccessFile;

/**
 * The channel written as the zip comment of the installed APK (end of central directory record).
 */
public class ApkCommentChannelHelper {

    /** Null when the APK has no comment or cannot be read. */
    public static String getChannel(Context context) {
        try (RandomAccessFile f = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // The record is 22 bytes and its comment is at most 65535, so both fit in the last
            // 65557 bytes; a shorter file is read whole.
            int len = (int) Math.min(f.length(), 22 + 65535);
            byte[] b = new byte[len];
            f.seek(f.length() - len);
            f.readFully(b);
            // The scan starts at the last offset where a full 22-byte record fits, so the first
            // match is the record nearest the end.
            for (int i = len - 22; i >= 0; i--) {
                if (b[i] == 0x50 && b[i + 1] == 0x4b && b[i + 2] == 5 && b[i + 3] == 6) {
                    // Bytes 20 and 21 hold the comment length little-endian: 0x10 then 0x00 gives
                    // 16.
                    int n = (b[i + 20] & 0xff) | (b[i + 21] & 0xff) << 8;
                    if (n == 0 || i + 22 + n > len) return null;
                    return new String(b, i + 22, n, "UTF-8").trim();
                }
            }
        } catch (Exception e) {
            // unreadable: no channel
        }
        return null;
    }
}
