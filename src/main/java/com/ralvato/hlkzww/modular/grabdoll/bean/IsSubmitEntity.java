/*
 * Invite submission state: invite flag, invite code and money, all as strings.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class IsSubmitEntity extends BaseModel {
    public String invite;
    public String invite_code;
    public String money;
}
