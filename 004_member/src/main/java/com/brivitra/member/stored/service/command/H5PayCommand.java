/*
 * Bundles everything one H5 payment step needs into a single mutable value: the servlet request,
 * the parsed pay parameters, the pay entry, the member and an optional coupon.
 */
package com.brivitra.member.stored.service.command;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.h5.stored.web.request.CtobPayRequest;
import lombok.AllArgsConstructor;
import lombok.Data;

import javax.servlet.http.HttpServletRequest;

/**
 * Lombok adds accessors and a constructor taking all six fields in declaration order, so
 * reordering fields changes every call site; nothing here ties useCoupon to mbrHasCoupon being
 * set.
 */
@Data
@AllArgsConstructor
public class H5PayCommand {
    /**
     * http请求对象
     */
    HttpServletRequest httpServletRequest;
    /**
     * H5支付请求参数
     */
    CtobPayRequest request;
    /**
     * 支付入口
     */
    PayEntry payEntry;
    /**
     * 是否使用优惠券
     */
    boolean useCoupon;
    /**
     * 使用的优惠券
     */
    MbrHasCoupon mbrHasCoupon;
    /**
     * 会员信息
     */
    MemberDTO memberDTO;
}
