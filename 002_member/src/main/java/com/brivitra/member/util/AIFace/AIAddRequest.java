/*
 * Request to add a face image for a WeChat union_id; it ties the add endpoint to AiAddFaceResponse
 * as its reply type through AiRequest.
 */
package com.brivitra.member.util.AIFace;

import lombok.Data;

@Data
public class AIAddRequest implements AiRequest<AiAddFaceResponse> {

    /**
     * 微信union_id
     */
    private String union_id;

    /**
     * 图片类型（BASE64,URL）
     */
    private String image_type;

    /**
     * 图片base64编码
     */
    private String image;
    @Override
    public Class<AiAddFaceResponse> getResponseClass() {
        return AiAddFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        return "http://203.0.113.10:5600/face/add";
    }
}
