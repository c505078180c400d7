/*
 * Holds app-wide static values shared across the app.
 */
package com.ralvato.hlkzww.config;

import com.ralvato.hlkzww.modular.system.bean.AppStart;

/**
 * 全局配置
 * 描述：应用全局静态变量
 */
public class GlobalConfig {

    public static final String SPLIT = "*";//多个参数拼接时分隔符

    /**
     * Null until assigned; CapitalUtils checks it for null before reading recharge amounts.
     */
    public static AppStart sAppStart;

}
