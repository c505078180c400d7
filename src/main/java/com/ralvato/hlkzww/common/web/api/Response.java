/*
 * Holds the envelope of a server reply: status code, message and result as text.
 */
package com.ralvato.hlkzww.common.web.api;

public class Response {

  @JsonColunm(name = "code")
  public String code;

  @JsonColunm(name = "msg")
  public String msg;

  @JsonColunm(name = "result")
  public String result;
}
