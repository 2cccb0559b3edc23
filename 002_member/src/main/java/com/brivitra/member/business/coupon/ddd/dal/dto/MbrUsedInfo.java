/*
 * Carries one usage count through Lombok-generated accessors; the primitive defaults to zero.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

/**
 * <p>
 * 已使用信息
 * </p>
 */
@Data
public class MbrUsedInfo {

    private long usedNum;
}
