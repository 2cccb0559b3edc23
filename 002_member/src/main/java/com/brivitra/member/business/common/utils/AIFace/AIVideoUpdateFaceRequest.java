/*
 * Names the video, the union_id and the face_id to update or add from video.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * @description: 从视频更新或者添加一张图片
 **/
@Data
public class AIVideoUpdateFaceRequest {
    private String video_path;
    private String union_id;
    private String face_id;
}
