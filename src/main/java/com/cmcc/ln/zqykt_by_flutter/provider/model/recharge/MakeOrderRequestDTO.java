/*
 * Two string fields, pay_channel and recharge_value; the amount is text, not a number.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class MakeOrderRequestDTO {
    public String pay_channel;
    public String recharge_value;
}
