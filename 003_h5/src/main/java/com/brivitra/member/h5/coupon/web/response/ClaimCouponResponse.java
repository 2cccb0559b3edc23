/*
 * Response to a coupon claim, carrying the id of the member's held-coupon record.
 */
package com.brivitra.member.h5.coupon.web.response;

import lombok.Data;

@Data
public class ClaimCouponResponse {
	
	private Long mbrHasCouponId;

}
