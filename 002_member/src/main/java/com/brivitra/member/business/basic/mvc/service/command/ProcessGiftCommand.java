/*
 * Carries the inputs for granting one gift to a member: recipient, gift type and content, gift
 * source, and the merchant, store and store user involved.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import com.brivitra.member.business.basic.dal.model.GiftSource;
import com.brivitra.member.business.common.enums.GiftTypeEnum;
import lombok.Builder;
import lombok.Data;

/**
 * Lombok supplies a builder plus getters, setters and value-based equality.
 */
@Data
@Builder
public class ProcessGiftCommand {

    private Long memberId;

    private GiftTypeEnum giftTypeEnum;

    private String giftContent;

    private GiftSource giftSource;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

}
