/*
 * Lombok data holder, buildable or constructible with all fields, carrying an image string, its
 * image type and a union id.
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
public class AIFaceAddRequest {
    private String image;
    private String image_type;
    private String union_id;
}
