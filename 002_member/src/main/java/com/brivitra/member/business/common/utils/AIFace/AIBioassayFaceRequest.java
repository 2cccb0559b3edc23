/*
 * Request for the liveness check: it holds a video URL and its type, posts to the /face/alive path
 * on the collect host, and has the reply parsed as AiBioassayFaceResponse.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

/**
 * 人脸识别活体检测，根据视频获取一个合格的人脸链接url
 */
@Data
public class AIBioassayFaceRequest implements AiRequest<AiBioassayFaceResponse> {

    /**
     * 视频url
     */
    private String video_url;
    /**
     * 视频类型(h5自动录制，或录制或从本地相册中获取)(100-h5自动录制,200-录制或从本地相册中获取)
     */
    private String video_type;

    @Override
    public Class<AiBioassayFaceResponse> getResponseClass() {
        return AiBioassayFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        // Host of the setting ai.face.collect.host, not derived from AIConstant.
        return AIFaceHosts.collectHost + "/face/alive";
    }
}
