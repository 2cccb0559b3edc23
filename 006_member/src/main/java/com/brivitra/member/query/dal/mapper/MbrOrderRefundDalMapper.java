/*
 * Declares no queries; refund rows come from MbrOrderDalMapper.getMbrOrderRefundInfos.
 */
package com.brivitra.member.query.dal.mapper;

public interface MbrOrderRefundDalMapper {
}
