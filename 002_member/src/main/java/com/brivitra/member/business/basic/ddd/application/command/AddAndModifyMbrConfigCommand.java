/*
 * Carries one merchant's member settings for an add-or-modify request; @Data generates all
 * accessors.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import lombok.Data;

/**
 * 添加或者修改会员配置命令
 *
 */
@Data
public class AddAndModifyMbrConfigCommand {
    private Byte customRecharge;
    private Integer subscribePnGiftScore;
    private Integer cardConsumerGrantScore;
    private Long merchantId;

}
