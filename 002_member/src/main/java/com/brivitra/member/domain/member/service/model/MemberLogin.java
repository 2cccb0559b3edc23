/*
 * Mutable pair of a Member and an mbrHasCouponId; Lombok @Data generates accessors.
 */
package com.brivitra.member.domain.member.service.model;

import com.brivitra.member.domain.member.model.Member;
import lombok.Data;

@Data
public class MemberLogin {
    private Member member;
    /**
     * Boxed Long, so it stays null until set.
     */
    private Long mbrHasCouponId;
}
