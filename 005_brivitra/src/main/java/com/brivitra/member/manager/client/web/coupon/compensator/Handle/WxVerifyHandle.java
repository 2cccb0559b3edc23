/*
 * Retries one failed coupon verification on a pool thread. run() logs the recorded error time,
 * class and message, then calls verifyWxCode with the coupon ids carried in the message. If that
 * throws, the message goes back onto the Redis list that CompensatorBean polls, so a later
 * scheduled run retries it.
 */
package com.brivitra.member.manager.client.web.coupon.compensator.Handle;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyWxCodeCompensator;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public class WxVerifyHandle implements Runnable {
    private final static Logger log = LoggerFactory.getLogger(WxVerifyHandle.class);
    private CouponDomainService couponDomainService;
    private VerifyWxCodeCompensator verifyWxCodeCompensator;
    private StringRedisTemplate redisTemplate;

    public WxVerifyHandle(CouponDomainService couponDomainService, VerifyWxCodeCompensator verifyWxCodeCompensator, StringRedisTemplate redisTemplate) {
        this.couponDomainService = couponDomainService;
        this.verifyWxCodeCompensator = verifyWxCodeCompensator;
        this.redisTemplate = redisTemplate;
    }

    @Override
    public void run() {
        log.info("开始错误补偿处理========================");
        log.info("错误发生时间：{} 错误发生类：{} 错误内容:{}", verifyWxCodeCompensator.getErrTime(), verifyWxCodeCompensator.getErrClass(), verifyWxCodeCompensator.getErrMessage());
        try {
            // Wraps the two ids from the message's data in the domain id types that verifyWxCode
            // takes.
            couponDomainService.verifyWxCode(new MbrCouponId(verifyWxCodeCompensator.getData().getMbrCouponId()), new MbrHasCouponId(verifyWxCodeCompensator.getData().getMbrHasCouponId()));
            log.info("错误补偿处理结束========================");
        } catch (Exception e) {
            e.printStackTrace();
            log.warn("错误补偿处理失败========================");
            // Pushed on the left, the end opposite to where the poller pops, so it waits behind
            // messages already queued.
            redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE", JSONObject.toJSONString(verifyWxCodeCompensator));
        }

    }
}
