/*
 * One entry in a room list: price, name, thumbnail, game status, front and back video addresses
 * and a random distribution flag.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class HouseEntity extends BaseModel {
    public String rid;
    public String amount;//房间价格
    public String name;//房间名称
    public String thumb;//房间缩略图
    public String status;//游戏状态
    public String video_positive;//游戏正面视频地址
    public String video_reverse;//游戏背面视频地址
    public String is_rand_distribution;
}
