/*
 * Gives a prompter the pending update's details and the choice to skip it or install.
 */
package com.ralvato.hlkzww.common.update.interc;

import com.ralvato.hlkzww.common.update.model.UpdateInfo;

public interface IUpdateAgent {

    /**
     * 获取信息
     * @return
     */
    UpdateInfo getInfo();
    /**
     * 忽略此版本
     */
    void ignore();
    /**
     * 进行更新
     */
    void update();
}
