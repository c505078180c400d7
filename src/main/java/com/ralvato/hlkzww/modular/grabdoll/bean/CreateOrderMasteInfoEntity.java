/*
 * One ordered item; quantity num is a string and needs parsing before arithmetic.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

//订单信息
public class CreateOrderMasteInfoEntity extends BaseModel {
    public String goods_name;
    public String thumb;
    public String num;
    public String create_time;//申请订单的时间
}
