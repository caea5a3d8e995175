package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

/**
 * Its only field is version_code, which is sent as a string.
 */
public class QueryPayChannelRequestDTO {
    public String version_code;
}
