/*
 * A slide banner: an image address and the address it opens.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class SlideEntity extends BaseModel {
    public String image;//图片地址
    public String target_url;//跳转地址
}
