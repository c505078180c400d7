package com.ralvato.hlkzww.common.update.interc;

import com.ralvato.hlkzww.common.update.exception.UpdateError;

/**
 * 版本检查代理
 */
public interface ICheckAgent {

    /**
     * 设置信息
     * @param info
     */
    void setInfo(String info);

    /**
     * 设置错误
     * @param error
     */
    void setError(UpdateError error);
}
