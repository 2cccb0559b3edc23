/*
 * Command carrying a merchant id and the stored-value status to switch to, with Lombok getters,
 * setters and both empty and all-field constructors.
 */
package com.brivitra.member.business.stored.ddd.application.command;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 开启/关闭商户的储值功能
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ControlMerchantStoredFuncCommand {

    private Long merchantId;

    /** 储值功能状态 */
    private Integer status;
}
