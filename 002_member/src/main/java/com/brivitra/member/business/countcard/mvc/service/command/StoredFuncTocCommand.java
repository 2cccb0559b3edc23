/*
 * Carries a merchant's on/off choice for the H5 member-center recharge entry.
 */
package com.brivitra.member.business.countcard.mvc.service.command;

import lombok.Data;

/**
 * h5会员中心充值入口开关
 */
@Data
public class StoredFuncTocCommand {

    private Long merchantId;

    /** 1-是 0-否 */
    private Byte status;
}
