/*
 * Lombok data holder with builder and both constructors, naming a face by union id and face id,
 * plus an image string and its type.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AIFaceUpdateRequest {
    private String union_id;
    private String face_id;
    private String image;
    private String image_type;
}
