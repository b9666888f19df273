/*
 * Declares how a download record is looked up, saved, given a progress update and removed, each
 * time addressed by its url.
 */
package com.belnonor.game.common.download;

/**
 * Stored records of apk downloads, keyed by url.
 */
public interface DownLoadDAO {

    /** True when no record of the url exists yet (a first download). */
    boolean getApkInfo(String url);

    void saveApkInfo(ThreadInfo info);

    ThreadInfo getThreadInfos(String url);

    void updateInfo(int threadId, int beforedownloadSize, int state, String url);

    void delete(String url);
}
