/*
 * Holds the directory name the SDK uses for its own files.
 */
package com.belnonor.game.common.util;

public class BaiYunSDKUtil {

    /** Folder of the SDK's own files (database) under storage roots. */
    public static final String FileDirName = "game_sdk";
}
