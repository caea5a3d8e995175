/*
 * Holds result, order_state and recharge_value as strings, with no msg field.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class RecoverOrderResponseDTO {
    public String result;
    public String order_state;
    public String recharge_value;
}
