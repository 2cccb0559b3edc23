package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * @description: update face的请求类
 **/

@Data
public class AIUpdateRequest implements AiRequest<AIUpdateFaceResponse> {
    /**
     * Snake_case names are what get serialized as request keys; renaming a field changes the wire
     * format.
     */
    private String union_id;

    /**
     * 要更新的face_id
     */
    private String face_id;

    /**
     * 图像数据
     */
    private String image;

    /**
     * 请指定图像格式: base64 url
     */
    private String image_type;


    /**
     * Must match the type argument AIUpdateFaceResponse so the reply deserializes into the right
     * class.
     */
    @Override
    public Class<AIUpdateFaceResponse> getResponseClass() {
        return AIUpdateFaceResponse.class;
    }

    /**
     * Update endpoint on the same host as recognition (setting ai.face.recognition.host).
     */
    @Override
    public String getServerUrl() {
        return AIFaceHosts.recognitionHost + "/face/update";
    }


}
