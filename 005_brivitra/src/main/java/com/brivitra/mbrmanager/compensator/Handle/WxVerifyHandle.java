/*
 * Retries one failed WeChat coupon verification taken from the compensation queue. run logs when
 * and where the original error happened, then calls verifyWxCode with the two stored coupon ids.
 * If that call throws, the whole compensator is serialized back to JSON and pushed onto the same
 * Redis list, where CompensatorBean pops it again on a later run.
 */
package com.brivitra.mbrmanager.compensator.Handle;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.share.compensator.model.VerifyWxCodeCompensator;
import com.brivitra.member.share.coupon.model.MbrCouponId;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * @describe 微信卡券核销未核销成功逻辑处理
 */
public class WxVerifyHandle implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(WxVerifyHandle.class);

    //核销domain
    private CouponDomainService couponDomainService;

    //微信卡券校验补偿器
    private VerifyWxCodeCompensator verifyWxCodeCompensator;

    //redisTemplate
    private StringRedisTemplate redisTemplate;


    public WxVerifyHandle (CouponDomainService couponDomainService,VerifyWxCodeCompensator verifyWxCodeCompensator,StringRedisTemplate redisTemplate) {
        this.couponDomainService = couponDomainService;
        this.verifyWxCodeCompensator = verifyWxCodeCompensator;
        this.redisTemplate = redisTemplate;
    }


    @Override
    public void run() {
        log .info("开始错误补偿处理========================");
        log .info("错误发生时间：{} 错误发生类：{} 错误内容:{}",verifyWxCodeCompensator.getErrTime(),verifyWxCodeCompensator.getErrClass(),verifyWxCodeCompensator.getErrMessage());
        try {
            // Both ids come from the compensator's data object and are wrapped in their id types.
            // If the data object is null, this line throws and execution goes to the catch below.
            couponDomainService.verifyWxCode(new MbrCouponId(verifyWxCodeCompensator.getData().getMbrCouponId()), new MbrHasCouponId(verifyWxCodeCompensator.getData().getMbrHasCouponId()));
            log.info("错误补偿处理结束========================");
        } catch (Exception e) {
            e.printStackTrace();
            log .warn("错误补偿处理失败========================");
            // The entry is pushed on the left while the consumer pops from the right, so it goes
            // behind every entry already waiting.
            redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE", JSONObject.toJSONString(verifyWxCodeCompensator));
        }

    }
}
