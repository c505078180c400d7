/*
 * Invite summary: the user's invite code, the count num and the total money.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class InviteRewardExtra extends BaseModel {
    public String inviteCode;
    public String num;
    public String totalMoney;
}
