/*
 * Lombok @Data holder of a member id, a member-level id, and merchant, store and user ids.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import lombok.Data;

@Data
public class MoveCardCommand {

    private Long merchantId;

    private Long memberId;

    private Long mbrLevelId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

}
