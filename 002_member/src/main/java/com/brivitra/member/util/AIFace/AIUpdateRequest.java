/*
 * Replaces the face stored under an existing face_id and union_id with a new image, typed by
 * image_type; the reply is read as AIUpdateFaceResponse, whose face_id and union_id fields mirror
 * this request's.
 */
package com.brivitra.member.util.AIFace;

import lombok.Data;

@Data
public class AIUpdateRequest implements AiRequest<AIUpdateFaceResponse> {
    /**
     * 微信union_id
     */
    private String union_id;

    /**
     * face_id
     */
    private String face_id;


    /**
     * 图片base64编码
     */
    private String image;

    /**
     * 图片类型（BASE64,URL）
     */
    private String image_type ;
    @Override
    public Class<AIUpdateFaceResponse> getResponseClass() {
        return AIUpdateFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        return "http://203.0.113.10:5600/face/update";
    }
}
