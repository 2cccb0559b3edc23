/*
 * Carries a score and a goods name through Lombok-generated accessors.
 */
package com.brivitra.member.application.result;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyScoreGiftResult {

    private Long score;

    private String goodsName;

}
