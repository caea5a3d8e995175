/*
 * RechargeService treats a result of "0" as success and otherwise forwards msg.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class VerifyCardResponseDTO {
    public String result;
    public String msg;
}
