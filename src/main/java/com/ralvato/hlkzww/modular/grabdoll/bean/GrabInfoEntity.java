/*
 * Details of one grab: the player's nickname and portrait, the machine and room, the goods won,
 * its money values, appeal and send flags, and the video link, all as strings.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class GrabInfoEntity extends BaseModel {
    public String nickname;
    public String portrait;
    public String machine_id;
    public String room_id;
    public String code;
    public String convert_money;
    public String code_num;
    public String goods_name;
    public String thumb;
    public String is_appeal;
    public String is_send;
    public String status;
    public String space_time;
    public String money;
    public String video_url;
}
