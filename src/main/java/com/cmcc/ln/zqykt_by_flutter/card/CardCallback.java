/*
 * Notified by CardReader.attachTag each time a tag is stored.
 */
package com.cmcc.ln.zqykt_by_flutter.card;

/**
 * NFC卡数据读取回调接口
 */
public interface CardCallback {

    void onCompleted();

}
