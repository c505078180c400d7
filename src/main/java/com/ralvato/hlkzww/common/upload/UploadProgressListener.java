package com.ralvato.hlkzww.common.upload;

/**
 * 上传进度监听
 */
public interface UploadProgressListener {

    /**
     * 进度回调
     * @param progress
     */
    void onProgress(long progress);

    /**
     * 上传成功
     * @param bytes
     */
    void onSucceed(final byte[] bytes);

    /**
     * 上传失败
     */
    void onError();
}
