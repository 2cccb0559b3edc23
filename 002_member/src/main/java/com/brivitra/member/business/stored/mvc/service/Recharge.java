package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;

/**
 * 充值service
 */
public interface Recharge {

    /**
     * 会员充值
     * @param rechargeCommand  充值参数信息
     * @return  充值结果
     */
    RechargeResultDTO recharge(RechargeCommand rechargeCommand);

    /**
     * 支付成功后的充值业务处理
     * @param rechargeContext 充值上下文信息
     */
    void postRecharge(RechargeContext rechargeContext);
}
