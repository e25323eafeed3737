/*
 * Response message that wraps one nested Data object holding a payment type code, a result status,
 * a price and a trade number. The outer equals and hashCode defer to Data's own equals and
 * hashCode, so two responses match when their Data values match field by field or are both null.
 * Data keeps the payment type as a primitive int and the other three values as strings.
 */
package com.lanvodor.app.msg;

public class PayResultRes extends ResBase {

  /**
   * Null until setData is called; toString then prints data=null.
   */
  Data data;

  public void setData(Data data) {
    this.data = data;
  }

  @Override
  public String toString() {
    return "PayResultRes(data=" + this.getData() + ")";
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof PayResultRes;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PayResultRes)) return false;
    final PayResultRes other = (PayResultRes) o;
    if (!other.canEqual(this)) return false;
    final java.lang.Object this$data = this.getData();
    final java.lang.Object other$data = other.getData();
    // Delegates to Data.equals, which compares all four of its fields.
    if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final java.lang.Object $data = this.getData();
    result = result * PRIME + ($data == null ? 43 : $data.hashCode());
    return result;
  }

  public Data getData() {
    return data;
  }

  /**
   * A static nested class, so a Data can be created and filled without an enclosing PayResultRes.
   */
  public static class Data{
    /**
     * Primitive int, so a type that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    int paymentType;
    String resultStatus;
    /**
     * The price is text, so no numeric comparison or rounding happens here.
     */
    String price;
    String out_trade_no;

    public void setOut_trade_no(String out_trade_no) {
      this.out_trade_no = out_trade_no;
    }

    public void setPaymentType(int paymentType) {
      this.paymentType = paymentType;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public void setResultStatus(String resultStatus) {
      this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
      return "PayResultRes.Data(paymentType=" + this.getPaymentType() + ", resultStatus=" + this.getResultStatus() + ", price=" + this.getPrice() + ", out_trade_no=" + this.getOut_trade_no() + ")";
    }

    protected boolean canEqual(Object other) {
      return other instanceof Data;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Data)) return false;
      final Data other = (Data) o;
      if (!other.canEqual(this)) return false;
      // The int field is compared first with !=, needing no null handling, before the string
      // fields are checked.
      if (this.getPaymentType() != other.getPaymentType()) return false;
      final java.lang.Object this$resultStatus = this.getResultStatus();
      final java.lang.Object other$resultStatus = other.getResultStatus();
      if (this$resultStatus == null ? other$resultStatus != null : !this$resultStatus.equals(other$resultStatus))
        return false;
      final java.lang.Object this$price = this.getPrice();
      final java.lang.Object other$price = other.getPrice();
      if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
      final java.lang.Object this$out_trade_no = this.getOut_trade_no();
      final java.lang.Object other$out_trade_no = other.getOut_trade_no();
      if (this$out_trade_no == null ? other$out_trade_no != null : !this$out_trade_no.equals(other$out_trade_no))
        return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      // The int is added as is rather than hashed. With paymentType 2 and the strings null: 1*59+2
      // = 61, 61*59+43 = 3642, 3642*59+43 = 214921, 214921*59+43 = 12680382.
      result = result * PRIME + this.getPaymentType();
      final java.lang.Object $resultStatus = this.getResultStatus();
      result = result * PRIME + ($resultStatus == null ? 43 : $resultStatus.hashCode());
      final java.lang.Object $price = this.getPrice();
      result = result * PRIME + ($price == null ? 43 : $price.hashCode());
      final java.lang.Object $out_trade_no = this.getOut_trade_no();
      result = result * PRIME + ($out_trade_no == null ? 43 : $out_trade_no.hashCode());
      return result;
    }

    public int getPaymentType() {
      return paymentType;
    }

    public java.lang.String getResultStatus() {
      return resultStatus;
    }

    public java.lang.String getPrice() {
      return price;
    }

    public java.lang.String getOut_trade_no() {
      return out_trade_no;
    }
  }
}
