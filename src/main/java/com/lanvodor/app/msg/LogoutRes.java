/*
 * Logout response whose nested data returns a token, code and user id.
 */
package com.lanvodor.app.msg;

@lombok.Data
public class LogoutRes extends ResBase {
  @lombok.Data
  public static class Data {
    String token;
    String code;
    Integer userid;
  }
  private Data data;
}
