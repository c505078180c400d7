/*
 * Full details of one room or prize: name, image list, estimated amount, code, status, thumbnail,
 * introduction and the four share fields.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class HouseDetailEntity extends BaseModel {
    public String gid;
    public String tid;
    public String name;//名称
    public List<String> images;//图片广告
    public String amount;//估价
    public String code;
    public String share_url;
    public String share_icon;
    public String share_title;
    public String share_content;
    public String status;//游戏状态
    public String thumb;
    public String introduction;
}
