/*
 * Lets a downloader read the update being fetched, report progress through the inherited listener
 * callbacks, and report failure.
 */
package com.ralvato.hlkzww.common.update.interc;

import com.ralvato.hlkzww.common.update.exception.UpdateError;
import com.ralvato.hlkzww.common.update.model.UpdateInfo;

public interface IDownloadAgent extends OnDownloadListener {

    /**
     * 获取信息
     * @return
     */
    UpdateInfo getInfo();

    /**
     * 发生异常
     * @param error
     */
    void setError(UpdateError error);
}
