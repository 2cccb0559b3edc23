/*
 * Describes one face-collect call: four string fields, plus the response class and endpoint URL
 * that a generic AiRequest sender needs.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

@Data
public class AIFaceInputRequest implements AiRequest<AIFaceInputResponse>{
    private String union_id;
    private String member_id;
    private String feature_face;
    private String feature_image;
    @Override
    public Class<AIFaceInputResponse> getResponseClass() {
        return AIFaceInputResponse.class;
    }

    /**
     * Concatenated on every call, so the current collectHost value is used each time.
     */
    @Override
    public String getServerUrl() {
        // Host of the setting ai.face.collect.host (AIFaceHosts).
        return AIFaceHosts.collectHost + "/face/collect";
    }
}
