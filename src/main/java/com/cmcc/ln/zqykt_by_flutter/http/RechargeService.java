/*
 * Sends three recharge requests and turns their replies into numbered events. Each public method
 * logs the plain JSON, encodes it with TokenMode.MUST_TOKEN_2 through the inherited encodeRequest,
 * and posts it to AppConfig.baseUrl plus a /recharge path, tagged with one of the HTTP_*
 * constants. onSuccess and interceptResponse switch on a type value matching those constants to
 * choose the DTO to parse and the EVENT_* value to send, so a new request needs its constant
 * handled in both places.
 */
package com.cmcc.ln.zqykt_by_flutter.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.ApplyCreditMac2ResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.VerifyCardRequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.VerifyCardResponseDTO;

public class RechargeService extends RequestProvider {
    private static final String TAG = "RechargeService";
    private static final int HTTP_VERIFY_CARD = 4144;              //充值验卡
    private static final int HTTP_APPLY_CREDIT = 4610;             //申请充值
    private static final int HTTP_UPLOAD_TAC = 4611;               //上送充值信息

    /**
     * Event codes put an operation number in the high part and the outcome in the low byte, e.g.
     * 53*256+3 = 13571 for the apply-credit error; new codes must not collide with these.
     */
    public static final int EVENT_VERIFY_CARD_SUCC = 50*256+1;
    public static final int EVENT_VERIFY_CARD_FAILURE = 50*256+2;
    public static final int EVENT_APPLY_CREDIT_SUCC = 53*256+1;
    public static final int EVENT_APPLY_CREDIT_FAILURE = 53*256+2;
    public static final int EVENT_APPLY_CREDIT_ERROR = 53*256+3;
    public static final int EVENT_UPLOAD_TAC_SUCC = 54*256+1;
    public static final int EVENT_UPLOAD_TAC_FAILURE = 54*256+2;

    /**
     * Takes an already serialized JSON body built by the caller, and logs it as given before
     * encoding.
     */
    public void applyCreditMac2(String req){
        Log.d(TAG, req);
        String reqJson = encodeRequest(req, TokenMode.MUST_TOKEN_2);

        String URL = AppConfig.baseUrl + "/recharge/apply_credit_mac2";
        sendRequest(URL, reqJson, HTTP_APPLY_CREDIT);
    }

    public void uploadTac(String req){
        Log.d(TAG, req);
        String reqJson = encodeRequest(req, TokenMode.MUST_TOKEN_2);

        String URL = AppConfig.baseUrl + "/recharge/upload_tac";
        sendRequest(URL, reqJson, HTTP_UPLOAD_TAC);
    }

    /**
     * Unlike the other two senders, it builds the body itself by wrapping card_info in
     * VerifyCardRequestDTO and serializing it with fastjson.
     */
    public void verifyCard(String card_info) {
        VerifyCardRequestDTO requestDTO = new VerifyCardRequestDTO();
        requestDTO.card_info = card_info;
        String req =  JSON.toJSONString(requestDTO);
        Log.d(TAG, req);
        String reqJson = encodeRequest(req, TokenMode.MUST_TOKEN_2);

        String URL = AppConfig.baseUrl + "/recharge/verify_card";
        sendRequest(URL, reqJson, HTTP_VERIFY_CARD);
    }

    @Override
    protected void onSuccess(int type, String jsonString) {
        switch (type){
            case HTTP_VERIFY_CARD:
                // nEvent and info are declared here but are in scope for the whole switch block,
                // so later cases reuse them and must assign them before use.
                int nEvent = EVENT_VERIFY_CARD_FAILURE;
                Object info = null;
                Log.d(TAG, jsonString);
                VerifyCardResponseDTO resp = JSON.parseObject(jsonString, VerifyCardResponseDTO.class);
                // Putting the "0" literal first means a missing or null result counts as failure
                // instead of throwing; only a failure carries msg as info.
                if ("0".equals(resp.result))
                    nEvent = EVENT_VERIFY_CARD_SUCC;
                else {
                    info = resp.msg;
                }
                notifyEvent(nEvent, info);
                break;
            case HTTP_APPLY_CREDIT:
                nEvent = EVENT_APPLY_CREDIT_FAILURE;
                info = null;
                Log.d(TAG, jsonString);
                ApplyCreditMac2ResponseDTO applyResp = JSON.parseObject(jsonString, ApplyCreditMac2ResponseDTO.class);
                if ("0".equals(applyResp.result)) {
                    nEvent = EVENT_APPLY_CREDIT_SUCC;
                    // On success the whole response object, with mac2 and order_sn, becomes the
                    // event info, while a failure passes only msg.
                    info = applyResp;
                }
                else {
                    info = applyResp.msg;
                }
                notifyEvent(nEvent, info);
                break;
            case HTTP_UPLOAD_TAC:
                // The body is neither logged nor parsed, so every reply that reaches this case
                // yields EVENT_UPLOAD_TAC_SUCC.
                nEvent = EVENT_UPLOAD_TAC_SUCC;
                notifyEvent(nEvent, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean interceptResponse(int type, int code, Object message){
        int nEvent;

        // Apply-credit and upload-TAC are reported through notifyFailure with no info and return
        // true, whereas a verify-card failure in onSuccess goes through notifyEvent; any other
        // type, including verify card, returns false here.
        switch (type){
            case HTTP_APPLY_CREDIT:
                nEvent = EVENT_APPLY_CREDIT_ERROR;
                notifyFailure(nEvent, null);
                return true;
            case HTTP_UPLOAD_TAC:
                nEvent = EVENT_UPLOAD_TAC_FAILURE;
                notifyFailure(nEvent, null);
                return true;
            default:
                return false;
        }
    }
}
