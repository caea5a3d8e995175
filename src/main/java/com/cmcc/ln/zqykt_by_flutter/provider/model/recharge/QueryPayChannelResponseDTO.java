package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

import java.util.ArrayList;

/**
 * Holds only channel_list and, unlike most responses here, has no result or msg fields.
 */
public class QueryPayChannelResponseDTO {
    public ArrayList<QueryPayChannelListItemDTO> channel_list;
}
