package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

@Data
public class AIFaceInputRequest implements AiRequest<AIFaceInputResponse>{
    /**
     * Field names are snake_case so the serialized keys match those the face service expects.
     */
    private String union_id;
    private String member_id;
    private String feature_face;
    private String feature_image;
    @Override
    public Class<AIFaceInputResponse> getResponseClass() {
        return AIFaceInputResponse.class;
    }

    @Override
    public String getServerUrl() {
        // The endpoint is fixed here rather than configured, so changing the host means changing
        // this class.
        return "http://203.0.113.10:5800/face/collect";
    }
}
