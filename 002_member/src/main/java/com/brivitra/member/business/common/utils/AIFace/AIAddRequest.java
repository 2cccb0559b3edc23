package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * 调三方录入人脸接口，返回face_id
 */
@Data
public class AIAddRequest implements AiRequest<AiAddFaceResponse> {

    private String union_id; //店铺流水id
    /**
     * Value must match the image field: "base64" or "url".
     */
    private String image_type; //图片类型"base64或url"（业务统一上传base64）
    private String image; //图片的base64编码或者url地址

    @Override
    public Class<AiAddFaceResponse> getResponseClass() {
        return AiAddFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        // Host of the setting ai.face.collect.host, separate from AIConstant.AiFaceUrl.ADD_FACE.
        return AIFaceHosts.collectHost + "/face/add";
    }
}
