/*
 * Holds result and msg plus order_sn and order_string, all as strings.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class MakeOrderResponseDTO {
    public String result;
    public String msg;
    public String order_sn;
    public String order_string;
}
