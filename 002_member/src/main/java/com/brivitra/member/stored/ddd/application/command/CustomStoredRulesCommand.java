/*
 * Holds a merchant id and a byte switch for custom stored-value, with Lombok getters and toString
 * and no setters.
 */
package com.brivitra.member.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class CustomStoredRulesCommand {
    private Byte customEnable;// 自定义储值是否开启
    private Long merchantId;    // 商户Id

    public CustomStoredRulesCommand(Byte customEnable, Long merchantId) {
        this.customEnable = customEnable;
        this.merchantId = merchantId;
    }
}
