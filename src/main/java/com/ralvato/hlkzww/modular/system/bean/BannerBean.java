/*
 * One home banner slide: an image and its target URL.
 */
package com.ralvato.hlkzww.modular.system.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

public class BannerBean extends BaseModel {
  public String target_url;
  public String image;
}
