/*
 * Image and link shown as the second frame, read by AppConfigUtils.
 */
package com.ralvato.hlkzww.modular.system.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

/**
 * 第二帧数据
 */
public class SecondImageEntity extends BaseModel {
  public String url;
  public String image;
}
