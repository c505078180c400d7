/*
 * Pairs server status codes with user-facing messages. getEnum returns the constant whose code
 * matches and falls back to UN_KNOW for any unlisted code, including null.
 */
package com.ralvato.hlkzww.common.web.api;

public enum ResultCode {

  /** 操作 返回码. */
  SUCCESS("200", "成功"),
  TOKEN_ERROR_FIRST_REASON("1078", "登录过期，请重新登录"),
  TOKEN_ERROR_SECOND_REASON("1031", "登录过期，请重新登录"),
  NO_DATA("10001", "当前还没有相关记录哦~"),
  /**
   * APIProvider reports this code when no response envelope could be parsed.
   */
  NET_ERROR("10002", "网络不给力，请检查网络后刷新"),
  SERVER_HAVE_WRONG(
          "999999",
          ""),
  SYSTEM_MODIFY("1000000", "系统维护中"),
  UN_KNOW("88888", "服务器数据异常，请重试");

  public String code;
  public String msg;

  private ResultCode(String code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public static ResultCode getEnum(String code) {
    for (ResultCode codeEnum : ResultCode.values()) {
      if (codeEnum.code.equals(code)) {
        return codeEnum;
      }
    }
    return UN_KNOW;
  }
}
