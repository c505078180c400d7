/*
 * One invited user in InviteCodeEntity.data, with join time, code, money, nickname, portrait and
 * uid.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class InviteUserInfoEntity extends BaseModel {
    public String add_time;
    public String invite_code;
    public String money;
    public String nickname;
    public String portrait;
    public String uid;
}
