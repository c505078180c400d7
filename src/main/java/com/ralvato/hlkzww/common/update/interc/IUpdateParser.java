/*
 * Turns a raw check response into an UpdateInfo, throwing on failure.
 */
package com.ralvato.hlkzww.common.update.interc;

import com.ralvato.hlkzww.common.update.model.UpdateInfo;

/**
 * 用于解析后台返回的结果, 如果Json的key不一致请实现此接口
 */
public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
