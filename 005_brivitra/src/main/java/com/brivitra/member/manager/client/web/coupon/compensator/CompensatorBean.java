/*
 * Drains a Redis list of compensation messages in the background and replays failed WeChat code
 * verifications. After bean setup, one scheduler thread pops a message, reads its business type,
 * and hands "WX_VERIFY_ERROR" messages to a worker pool running WxVerifyHandle. Messages of other
 * types are pushed back onto the list. WxVerifyHandle pushes failed retries onto the same list, so
 * a later run picks them up again.
 */
package com.brivitra.member.manager.client.web.coupon.compensator;

import com.brivitra.domain.shared.model.Compensator;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyWxCodeCompensator;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.manager.client.web.coupon.compensator.Handle.WxVerifyHandle;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CompensatorBean implements InitializingBean {

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper mapperObject;
    @Autowired
    private CouponDomainService couponDomainService;

    @Override
    public void afterPropertiesSet() throws Exception {
        // A daemon thread does not keep the JVM alive, and with one thread the polling runs never
        // overlap.
        ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = Executors.defaultThreadFactory().newThread(r);
            t.setDaemon(true);
            return t;
        });
        // Ten fixed workers and at most 2000 waiting tasks; past that, execute throws
        // RejectedExecutionException, which the catch below logs.
        ExecutorService handleExecutorService = new ThreadPoolExecutor(10, 10, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(2000));
        // The first run is after 10 minutes, then one every 5 minutes. Each run takes at most one
        // message, and a run blocked in BRPOP delays the next.
        executorService.scheduleAtFixedRate(() -> {
            String rpop;
            try {
                rpop = redisTemplate.execute((RedisCallback<String>) redisConnection -> {
                    // blocks until a compensation message is available
                    List<byte[]> bytes = redisConnection.bRPop(0, "MEMBER_MANAGER_API_COMP_QUEUE".getBytes());

                    if (CollectionUtils.isEmpty(bytes)) {
                        return null;
                    }
                    // BRPOP replies with the key and then the value, so index 1 is the message
                    // body.
                    return (String) redisTemplate.getValueSerializer().deserialize(bytes.get(1));
                });
            } catch (Exception e) {
                // Catching here stops the exception from leaving the task, which would cancel all
                // later scheduled runs.
                e.printStackTrace();
                return;
            }
            if (rpop != null) {
                try {
                    Compensator compensator = mapperObject.readValue(rpop, Compensator.class);
                    if (compensator != null) {
                        if ("WX_VERIFY_ERROR".equals(compensator.getBusiness())) {
                            VerifyWxCodeCompensator verifyWxCodeCompensator = mapperObject.readValue(rpop, VerifyWxCodeCompensator.class);
                            handleExecutorService.execute(new WxVerifyHandle(couponDomainService, verifyWxCodeCompensator, redisTemplate));
                            return;
                        }
                        // BRPOP takes from the right, so a LPUSH puts this message back behind the
                        // ones already queued.
                        redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE", rpop);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10, 5, TimeUnit.MINUTES);
    }


}
