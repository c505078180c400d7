/*
 * Downloads a URL into a file, reporting progress and errors through the agent.
 */
package com.ralvato.hlkzww.common.update.interc;

import java.io.File;

/**
 * apk文件下载功能接口
 */
public interface IUpdateDownloader {
    void download(IDownloadAgent agent, String url, File file);
}
