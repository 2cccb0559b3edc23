package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * 三方ai人脸，录入照片获取人脸id
 */
@Data
public class AIAddFacePerProcessRequest implements AiRequest<AIAddFacePerProcessResponse> {

    /**
     * 店铺流水id
     */
    private String union_id;

    /**
     * 会员编号
     */
    private String member_id;

    /**
     * Tells the caller which class the JSON reply is read into.
     */
    @Override
    public Class<AIAddFacePerProcessResponse> getResponseClass() {
        return AIAddFacePerProcessResponse.class;
    }

    @Override
    public String getServerUrl() {
        // Fixed address, not built from AIConstant hosts, so changing the host there does not
        // affect this request.
        return "http://203.0.113.10:5800/face/precollect";
    }
}
