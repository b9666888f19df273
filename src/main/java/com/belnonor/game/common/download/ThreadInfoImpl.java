/*
 * Holds one download_info row in final package-private fields, which DownLoadDAOImpl reads
 * directly when saving. After construction, only the attached manager can change.
 */
package com.belnonor.game.common.download;

public class ThreadInfoImpl implements ThreadInfo {

    final String iconUrl;
    final String url;
    final int threadId;
    final int startPos;
    final int endPos;
    final int beforedownloadSize;
    final int state;
    final String apkName;
    final int size;
    private ApkDownLoadManager manager;

    /**
     * Parameters follow the table's column order, except that iconUrl comes before url.
     */
    public ThreadInfoImpl(String iconUrl, String url, int threadId, int startPos, int endPos,
                          int beforedownloadSize, int state, String apkName, int size) {
        this.iconUrl = iconUrl;
        this.url = url;
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.beforedownloadSize = beforedownloadSize;
        this.state = state;
        this.apkName = apkName;
        this.size = size;
    }

    @Override
    public void setDownLoadManager(ApkDownLoadManager manager) {
        this.manager = manager;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getBeforedownload_size() {
        return beforedownloadSize;
    }
}
