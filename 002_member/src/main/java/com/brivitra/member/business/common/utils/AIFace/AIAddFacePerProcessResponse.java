package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * 三方ai人脸，录入照片获取人脸id response
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIAddFacePerProcessResponse extends AiResponse {

    /**
     *  人脸id集合 "unFeatureFace":[{"url":"xxxxxx","face_id":"abc34556"
     */
    @JsonProperty("un_feature_face")
    private List unFeatureFace;
}
