/*
 * One recharge option as shown in a row; cash is also sent as the fee when paying.
 */
package com.ralvato.hlkzww.modular.capital.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class RechargeMoneyEntity extends BaseModel {

    public String money;

    public String gift;

    public String text;

    public String cash;

}
