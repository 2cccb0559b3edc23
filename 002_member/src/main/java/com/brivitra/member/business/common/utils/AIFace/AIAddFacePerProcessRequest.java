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
        // Host of the setting ai.face.collect.host (AIFaceHosts), not the AIConstant hosts.
        return AIFaceHosts.collectHost + "/face/precollect";
    }
}
