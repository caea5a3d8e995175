package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

import com.cmcc.ln.zqykt_by_flutter.provider.model.BaseResponseDTO;

/**
 * Adds the string field os to the result and msg fields inherited from BaseResponseDTO.
 */
public class ReportPayResultResponseDTO extends BaseResponseDTO {
    public String os;
}
