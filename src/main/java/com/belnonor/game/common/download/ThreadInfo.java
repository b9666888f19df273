/*
 * Exposes a download record's total size and its saved byte count, and lets a manager be attached.
 */
package com.belnonor.game.common.download;

/**
 * The record of one apk download: its total size and the bytes already saved.
 */
public interface ThreadInfo {

    void setDownLoadManager(ApkDownLoadManager manager);

    int getSize();

    int getBeforedownload_size();
}
