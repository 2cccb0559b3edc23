/*
 * Face recognition request: the fields name the person, the image and its format, and the
 * candidate face ids, while the AiRequest methods fix the reply type and the target URL.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

import java.util.List;

/**
 * @description: 人脸识别
 **/
@Data
public class AIRecognizeFaceRequest implements AiRequest<AiRecognizeFaceResponse>{
    private String union_id;

    /**
     * 请指定图像格式: base64 url
     */
    private String image_type;

    /**
     * 图片地址或base64
     */
    private String image;

    /**
     * 待识别的人脸id
     */
    private List<String> face_ids;


    @Override
    public Class<AiRecognizeFaceResponse> getResponseClass() {
        return AiRecognizeFaceResponse.class;
    }

    /**
     * Host of the setting ai.face.recognition.host (AIFaceHosts).
     */
    @Override
    public String getServerUrl() {
        // The URL is built on each call, so it follows the current value of
        // AIFaceHosts.recognitionHost.
        return AIFaceHosts.recognitionHost + "/face/recognition";
    }
}
