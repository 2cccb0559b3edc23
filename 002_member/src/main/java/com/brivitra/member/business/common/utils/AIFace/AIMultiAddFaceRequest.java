/*
 * Plain Lombok data holder pairing a base64Datas string with a union id.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

@Data
public class AIMultiAddFaceRequest {
    private String base64Datas;
    private String union_id;
}
