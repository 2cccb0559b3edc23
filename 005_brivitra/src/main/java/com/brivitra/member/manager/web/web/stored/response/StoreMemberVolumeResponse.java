/*
 * Lombok @Data holder that pairs a store and a merchant user id with one int count.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

@Data
public class StoreMemberVolumeResponse {
    private String storeName;

    private Long registerStoreId;

    private int count;

    private Long merchantUserId;
}
