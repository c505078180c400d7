/*
 * A page of game records: the count in num and the records themselves in data.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class GameRecordBaseEntity extends BaseModel {
    public String num;
    public List<GameRecordEntity> data;
}
