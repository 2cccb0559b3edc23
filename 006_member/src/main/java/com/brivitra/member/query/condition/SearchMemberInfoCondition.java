/*
 * Merchant id and mobile number that MemberDalMapper.searchMemberDetailByMobile uses to find a
 * member.
 */
package com.brivitra.member.query.condition;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SearchMemberInfoCondition {

    private Long merchantId;

    private String mobile;
}
