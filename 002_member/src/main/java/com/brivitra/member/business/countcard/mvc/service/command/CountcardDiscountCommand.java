/*
 * Carries a merchant's on/off choice for member-level discounts on count cards.
 */
package com.brivitra.member.business.countcard.mvc.service.command;

import lombok.Data;

/**
 * 次卡是否享受会员等级消费折扣开关
 */
@Data
public class CountcardDiscountCommand {

    private Long merchantId;

    /** 1-是 0-否 */
    private Byte state;
}
