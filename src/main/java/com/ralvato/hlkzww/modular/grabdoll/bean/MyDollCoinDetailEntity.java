/*
 * One coin detail line: status, money amount, time added and source.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class MyDollCoinDetailEntity extends BaseModel {
    public String status;
    public String money;
    public String add_time;
    public String source;
}
