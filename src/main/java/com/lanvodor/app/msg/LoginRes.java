/*
 * Login response body whose nested data holds the token, user identity and promoter flag.
 */
package com.lanvodor.app.msg;

@lombok.Data
public class LoginRes extends ResBase {
  @lombok.Data
  public static class Data {
    String token;
    String code;
    Integer userid;
    String username;
    String mobile;
    String user_himg;
    Integer ispromoter;
  }

  Data data;
}
