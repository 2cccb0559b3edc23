/*
 * Lombok @Data holder for a store name, its register store id and three int counts, which default
 * to zero when unset.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

@Data
public class StoreMemberVolumeListResponse {

    private String storeName;

    private Long registerStoreId;

    private int count;

    private int totalCount;

    private int timeCount;
}
