/*
 * Holds the app-start configuration from the server, kept in GlobalConfig.sAppStart and rebuilt
 * from saved JSON with Gson.
 */
package com.ralvato.hlkzww.modular.system.bean;

import com.ralvato.hlkzww.common.base.BaseModel;
import com.ralvato.hlkzww.modular.capital.bean.RechargeMoneyEntity;

import java.util.List;

/** app 启动需要加载的全局配置 */
public class AppStart extends BaseModel {

  public List<BannerBean> slides; // 首页banner轮播
  public SecondImageEntity second_image; // 第二帧数据
  /**
   * SystemAPI compares this to "1" exactly to decide whether to force a logout.
   */
  public String checkSinglePointLogin; // 1 开启单点登陆
  public String referer;
  public String freight_money; // 运费
  public Socket socket; // socket 配置
  public List<RechargeMoneyEntity> cash_money;
}
