/*
 * Edit-address response returning a code and the resulting consignee details.
 */
package com.lanvodor.app.msg;

@lombok.Data
public class ModConsigneeRes extends ResBase {
  @lombok.Data
  public static class Data {
    String code;
    ConsigneeInfo consignee_info;
  }
  private Data data;
}
