/*
 * Six string fields: result, result_msg, order_sn, recharge_value, state_code and trade_time. The
 * message field is named result_msg, not msg.
 */
package com.cmcc.ln.zqykt_by_flutter.model;

public class EpCreditResultDTO {
    public String result;
    public String result_msg;
    public String order_sn;
    public String recharge_value;
    public String state_code;
    public String trade_time;
}
