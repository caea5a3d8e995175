/*
 * One element of QueryPayChannelResponseDTO.channel_list, holding a single channel string.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class QueryPayChannelListItemDTO {
    public String channel;
}
