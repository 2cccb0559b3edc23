/*
 * Lombok data class carrying a list of id strings reported as failed.
 */
package com.brivitra.member.business.common.utils.AIFace;

import lombok.Data;

import java.util.List;

@Data
public class AIDeleteFaceInfoResult {
    private List<String> failedIds;
}
