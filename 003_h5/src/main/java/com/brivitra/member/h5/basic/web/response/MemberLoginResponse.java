/*
 * Login result holding a member coupon id, a state defaulting to 0, and a redirect URL.
 */
package com.brivitra.member.h5.basic.web.response;

import lombok.Data;

@Data
public class MemberLoginResponse {
	/**
	 * 会员优惠券id
	 */
	private Long mbrHasCouponId;

	private Integer state=0;

	private String redirectUrl;

}
