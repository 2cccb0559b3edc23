/*
 * Read-only pair of a Byte custom-enable flag and a merchant id, exposed through Lombok getters
 * and printed by its toString.
 */
package com.brivitra.member.business.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

/**
 * 开启关闭自定义 储值规则命名空间
 */
@Getter
@ToString
public class CustomStoredRulesCommand {

    private Byte customEnable;
    private Long merchantId;

    public CustomStoredRulesCommand(Byte customEnable, Long merchantId) {
        this.customEnable = customEnable;
        this.merchantId = merchantId;
    }
}
