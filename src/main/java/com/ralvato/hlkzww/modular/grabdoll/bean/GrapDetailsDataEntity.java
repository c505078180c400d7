/*
 * One goods entry inside GrapDetailsEntity.data, carrying ids, goods name and image, quantity,
 * money, status, send and appeal flags, video and times; every field is a string, so numbers need
 * parsing.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class GrapDetailsDataEntity extends BaseModel {
    public String id;
    public String goods_id;
    public String room_id;
    public String machine_id;
    public String goods_name;
    public String is_send;
    public String money;
    public String status;
    public String thumb;
    public String num;
    public String video_url;
    public String convert_money;
    public String code_num;
    public String is_appeal;
    public String create_time;
    public String appeal_info;
}
