/*
 * Data holder that pairs a store number with the face ids to delete.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

import java.util.List;

/**
 * 人脸信息删除接口
 */
@Data
public class AIDeleteFaceInfoRequest {

    private String union_id; //店铺编号
    private List<String> face_ids; //人脸id
}
