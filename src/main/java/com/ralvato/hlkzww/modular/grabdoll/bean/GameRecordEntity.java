/*
 * One game record, with machine, room, goods, money, video and appeal fields kept as raw strings.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class GameRecordEntity extends BaseModel {
    public String id;
    public String machine_id;
    public String room_id;
    public String code;
    public String goods_id;
    public String convert_money;
    public String create_time;
    public String money;
    public String thumb;
    public String video_url;
    public String status;
    public String is_send;
    public String code_num;
    public String is_appeal;
    public String appeal_info;
    public String goods_name;
    /**
     * The only non-string field; it defaults to false and marks whether the record is selected in
     * a list.
     */
    public boolean isChecked;
}
