/*
 * Wraps a single member card number; Lombok @Data generates its accessors.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

@Data
public class MemberCardDTO {

    /**
     * 会员卡号
     */
    private String memberCardNum;


}
