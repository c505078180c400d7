/*
 * Order-wide extras for a created order: remark, shipping money, send flag and total count.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

//部分兑币信息
public class CreateOrderOtherEntity extends BaseModel {
    public String remark;
    public String code_num;
    public String express_money;
    public String is_send;
    public String all_num;
}
