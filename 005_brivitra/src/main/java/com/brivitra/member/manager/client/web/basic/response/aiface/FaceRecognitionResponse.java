/*
 * Wraps a face-recognition result as a list of similar members' details, each a
 * MemberInfoResponse.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @description: 人脸识别结果返回
 **/

@Data
@ApiModel("人脸识别结果返回")
public class FaceRecognitionResponse {

    @ApiModelProperty("识别出来的相似会员的信息列表")
    private List<MemberInfoResponse> memberInfos;
}
