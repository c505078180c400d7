/*
 * Share content used for inviting: link, icon, title and text.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class InviteShareEntity extends BaseModel {
    public String share_url;
    public String share_icon;
    public String share_title;
    public String share_content;
}
