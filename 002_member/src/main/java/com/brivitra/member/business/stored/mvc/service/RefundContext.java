/*
 * Bundles what a refund needs as it passes between steps: the command, the order, the member and
 * account, and the amount still refundable. It is built once through Lombok's builder and exposes
 * only getters. The one exception is refundResult, whose setter lets a later step record the
 * outcome on the same instance. Lombok names the boolean getter isMember().
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * 退款上下文参数信息
 */
@ToString
@Getter
@Builder
public class RefundContext implements Context {

    /**
     * 退款命令信息
     */
    private RefundCommand refundCommand;

    /**
     * 退款的订单
     */
    private MbrOrderDTO mbrOrderDTO;

    /**
     * 是否会员订单
     */
    private boolean isMember;

    /**
     * 会员信息
     */
    private InMember member;

    /**
     * 会员账户
     */
    private MbrAccountDTO mbrAccount;

    /**
     * 订单当前可退金额
     */
    private BigDecimal currentRefundable;

    /**
     * 退款结果, 退款完成后设置
     */
    @Setter
    private RefundResultDTO refundResult;

    /**
     * Fixed to REFUND, so code holding a plain Context can tell this kind apart.
     */
    @Override
    public Type getType() {
        return Type.REFUND;
    }
}
