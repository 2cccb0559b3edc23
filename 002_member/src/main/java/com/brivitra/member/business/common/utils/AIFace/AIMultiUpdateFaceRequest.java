/*
 * Plain Lombok data holder pairing a base64Datas string with union and face ids.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

@Data
public class AIMultiUpdateFaceRequest {
    private String base64Datas;
    private String union_id;
    private String face_id;
}
