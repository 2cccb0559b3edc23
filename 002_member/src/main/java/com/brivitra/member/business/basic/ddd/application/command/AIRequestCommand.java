/*
 * Request payload for face operations: aiMethod selects the operation, and the other fields carry
 * image, face id, video and feature data; @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import lombok.Data;

import java.util.List;

/**
 * 有人AI请求实体
 *
 */
@Data
public class AIRequestCommand {
    private AIMethod aiMethod;

    private String union_id;
    private AIFaceImageType aiFaceImageType;
    private String image;
    private String face_id;
    private AIFaceVideoType aiFaceVideoType;
    private String video_url;
    private String member_id;
    private String feature_face;
    private String feature_image;
    private List<String> face_ids;

}
