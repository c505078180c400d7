package com.ralvato.hlkzww.common.update.interc;

/**
 * 下载过程监听
 */
public interface OnDownloadListener {
    /**
     * 开始下载
     */
    void onStart();
    /**
     * 正在下载
     * @param progress 下载进度
     */
    void onProgress(int progress);
    /**
     * 下载结束
     */
    void onFinish();
}
