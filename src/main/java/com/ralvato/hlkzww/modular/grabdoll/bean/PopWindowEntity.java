/*
 * Pop-up ad with link, image and user group; it is Serializable directly rather than extending
 * BaseModel.
 */
package com.ralvato.hlkzww.modular.grabdoll.bean;

import java.io.Serializable;

/**
 * 弹窗广告实体类
 */
public class PopWindowEntity implements Serializable {
    public String target_url;
    public String pop_window_img;
    public String user_group;
}
