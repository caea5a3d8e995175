/*
 * Reply counterpart of RequestMsgDTO: fastjson reads short keys such as st, cd and rd into the
 * long field names. msg keeps its own name, and code is a String, so compare it as text.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ResponseMsgDTO {
    @JSONField(name = "st")
    public String serverTime;

    @JSONField(name = "cd")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "et")
    public String encryptType;

    @JSONField(name = "di")
    public String deviceId;

    @JSONField(name = "rd")
    public String responseData;

    @JSONField(name = "sig")
    public String signature;
}
