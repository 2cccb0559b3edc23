package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * Field names are snake_case because they become the posted form keys as written.
 */
@Data
public class UpdateFaceInputRequest implements AiRequest<UpdateFaceInputResponse> {

    /** 平台唯一标记union_id **/
    private String union_id;

    /** 会员id **/
    private String member_id;

    private String feature_face;

    /** 人脸照片图片编码到string字符串，Convert ByteArray to String Base64 编码**/
    private String feature_image;

    /** 人脸ID  **/
    private String face_id;

    /**
     * 获取响应的class
     *
     * @return
     */
    @Override
    public Class<UpdateFaceInputResponse> getResponseClass() {
        // The data part of the reply is parsed into this class.
        return UpdateFaceInputResponse.class;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    public String getServerUrl() {
        // Host of the setting ai.face.collect.host (AIFaceHosts).
        return AIFaceHosts.collectHost + "/face/updateCollect";
    }
}
