/*
 * Delivery part of a grab detail: address id and name, remark, sending address, phone and shipping
 * money.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class GrapDetailsOrderInfoEntity extends BaseModel {
    public String address_id;
    public String addre_name;
    public String remark;
    public String send_addres;
    public String mobile;
    public String express_money;
}
