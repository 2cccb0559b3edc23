/*
 * Carries a per-store count in num, with store id, name and merchant user id.
 */
package com.brivitra.member.manager.web.web.score.response;

import lombok.Data;

@Data
public class ScoreGiftCountByStoreResponse {
    private Long storeId;
    private String storeName;
    private Long num;
    private Long merchantUserId;
}
