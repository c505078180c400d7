/*
 * Order creation result: a list of ordered items plus one block of order-wide extras.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class CreateOrderEntity extends BaseModel {
    public List<CreateOrderMasteInfoEntity> maste_info;
    public CreateOrderOtherEntity other;
}
