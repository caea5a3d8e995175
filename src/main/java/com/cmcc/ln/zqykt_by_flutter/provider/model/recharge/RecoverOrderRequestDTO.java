/*
 * Four strings; trade_record is a single string, not a list.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class RecoverOrderRequestDTO {
    public String order_sn;
    public String new_seq;
    public String trade_record;
    public String last_tac;
}
