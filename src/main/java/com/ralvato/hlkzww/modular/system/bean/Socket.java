/*
 * Two socket configuration strings, game and device, carried inside AppStart.
 */
package com.ralvato.hlkzww.modular.system.bean;

import com.ralvato.hlkzww.common.base.BaseModel;

/**
 * socket 配置
 */
public class Socket extends BaseModel {
  public String game;
  public String device;
}
