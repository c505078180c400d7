/*
 * A selectable reason text; isChecked defaults to false until chosen.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class ReasonEntity extends BaseModel {
    public String reason;
    public boolean isChecked;
}
