package com.brivitra.member.util.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 更新图片 响应
 */
@Data
@JsonIgnoreProperties(ignoreUnknown=true)
public class AIUpdateFaceResponse extends AiResponse{
    /**
     * face_id
     */
    @JsonProperty(value = "face_id")
    private Object faceId;

    /**
     * 微信union_id
     */
    @JsonProperty(value = "union_id")
    private Object unionId;
}
