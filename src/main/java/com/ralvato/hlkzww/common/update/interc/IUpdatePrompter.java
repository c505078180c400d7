/*
 * Presents an available update to the user, acting through the given agent.
 */
package com.ralvato.hlkzww.common.update.interc;

public interface IUpdatePrompter {

    /**
     * 提示升级
     * @param agent
     */
    void prompt(IUpdateAgent agent);


}
