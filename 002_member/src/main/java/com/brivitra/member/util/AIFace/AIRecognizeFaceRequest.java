/*
 * Face recognition request for a WeChat union_id with an image sent as BASE64 or as a URL, as
 * image_type says; it ties the recognition endpoint to AiRecognizeFaceResponse as its reply type.
 */
package com.brivitra.member.util.AIFace;

import lombok.Data;

@Data
public class AIRecognizeFaceRequest implements AiRequest<AiRecognizeFaceResponse> {

    /**
     * 微信union_id
     */
    private String union_id;

    /**
     * 图片类型（BASE64,URL）
     */
    private String image_type ;

    /**
     * 图片base64编码
     */
    private String image;

    @Override
    public Class<AiRecognizeFaceResponse> getResponseClass() {
        return AiRecognizeFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        return "http://203.0.113.10:5600/face/recognition";
    }
}
