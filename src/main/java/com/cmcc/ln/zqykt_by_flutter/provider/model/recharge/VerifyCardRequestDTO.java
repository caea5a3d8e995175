/*
 * RechargeService.verifyCard builds this from its card_info argument and sends it as JSON.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class VerifyCardRequestDTO {
    public String card_info;
}
