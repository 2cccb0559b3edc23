/*
 * Names a video path and union_id for adding a face from video.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * @description: 视频添加人脸的请求
 **/
@Data
public class AIVideoAddFaceRequest {
    private String video_path;
    private String union_id;
}
