/*
 * @JSONField gives every field a short key, so the Java names never appear in the JSON: deviceTime
 * is written as dt and signature as sig.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RequestMsgDTO {
    @JSONField(name = "dt")
    public String deviceTime;

    @JSONField(name = "et")
    public String encryptType;

    @JSONField(name = "di")
    public String deviceId;

    @JSONField(name = "tk")
    public String token;

    @JSONField(name = "rd")
    public String requestData;

    @JSONField(name = "sig")
    public String signature;
}
