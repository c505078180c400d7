/*
 * Invite result: one InviteRewardExtra summary plus the list of invited users.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

import java.util.List;

public class InviteCodeEntity extends BaseModel {
    public InviteRewardExtra extra;
    public List<InviteUserInfoEntity> data;
}
