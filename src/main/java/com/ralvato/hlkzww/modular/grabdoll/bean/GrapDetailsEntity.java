/*
 * Grab detail response: order id, surplus, one GrapDetailsOrderInfoEntity with delivery data, and
 * a list of GrapDetailsDataEntity goods.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class GrapDetailsEntity extends BaseModel {
    public String order_id;
    public String surplus;
    public GrapDetailsOrderInfoEntity order_info;
    public List<GrapDetailsDataEntity> data;
}
