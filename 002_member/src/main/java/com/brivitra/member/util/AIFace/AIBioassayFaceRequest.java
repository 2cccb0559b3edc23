/*
 * Liveness-check request for a video given as a file path or URL; it ties the alive endpoint to
 * AiBioassayFaceResponse as its reply type.
 */
package com.brivitra.member.util.AIFace;

import lombok.Data;

@Data
public class AIBioassayFaceRequest implements AiRequest<AiBioassayFaceResponse>  {
    /**
     * 视频地址（文件地址或URL地址）
     */
    private String video_url;
    /**
     * 视频类型（FILE,URL）
     */
    private String video_type;
    @Override
    public Class<AiBioassayFaceResponse> getResponseClass() {
        return AiBioassayFaceResponse.class;
    }

    @Override
    public String getServerUrl() {
        return "http://203.0.113.10:5600/face/alive";
    }
}
