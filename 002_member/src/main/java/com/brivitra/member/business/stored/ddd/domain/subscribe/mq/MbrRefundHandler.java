/*
 * Handles a member event raised after a refund. It ignores merchants without the member feature,
 * then locks on the refund number and hands the whole event to PostRefundService before releasing
 * the lock.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrRefundHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(MbrRefundHandler.class);

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private PostRefundService postRefundService;

    @Override
    public void handler(MbrEventParam event) {
        log.info("退款后事件入口参数：{}", JSON.toJSONString(event));

        Long merchantId = event.getMerchantId();
        if (!memberRedisDomainService.merchantOpenedMember(merchantId)) {
            log.info("未开通会员功能，不予受理。{}", JSON.toJSONString(event));
            return;
        }
        String mbrOrderRefundNumber = event.getMbrOrderRefundNumber();
        String orderPayRefundNumber = event.getOrderPayRefundNumber();
        // Uses the member refund number, or the payment refund number when that is blank. For
        // example, a blank member refund number with payment refund number "R9" gives
        // "_post_mbr_refund_R9".
        String lockKey = "_post_mbr_refund_" + StringUtils.defaultIfBlank(mbrOrderRefundNumber,orderPayRefundNumber);
        boolean lock = memberRedisDomainService.addLock(lockKey, 180L);
        // A concurrent event with the same key makes this one log and return without refunding.
        if (!lock){
            log.warn("获取锁失败{}", lockKey);
            return;
        }
        postRefundService.handler(event);
        memberRedisDomainService.unLock(lockKey);
    }

}
