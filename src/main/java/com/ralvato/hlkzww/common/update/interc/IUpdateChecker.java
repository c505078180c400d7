/*
 * Queries a URL and reports the result or an error to the agent.
 */
package com.ralvato.hlkzww.common.update.interc;

/**
 * 版本检查
 */
public interface IUpdateChecker {
    void check(ICheckAgent agent, String url);
}
