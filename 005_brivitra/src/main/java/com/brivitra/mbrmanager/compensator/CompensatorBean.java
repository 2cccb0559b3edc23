/*
 * Runs a background consumer for a Redis list of failed operations waiting to be retried. Once the
 * bean's properties are set, a single daemon thread wakes every 5 minutes, after a first delay of
 * 10 minutes, pops one entry and reads its business type from the JSON. Entries of type
 * WX_VERIFY_ERROR go to a pool of 10 threads that runs WxVerifyHandle, and any other entry is
 * pushed back onto the list unchanged. WxVerifyHandle also pushes entries back onto this list when
 * a retry fails.
 */
package com.brivitra.mbrmanager.compensator;

import com.brivitra.domain.shared.model.Compensator;
import com.brivitra.mbrmanager.compensator.Handle.WxVerifyHandle;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.share.compensator.model.VerifyWxCodeCompensator;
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

/**
 * @describe 补偿器处理
 */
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
        ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = Executors.defaultThreadFactory().newThread(r);
            t.setDaemon(true);
            return t;
        });
        // Ten fixed workers with a queue capped at 2000. When the queue is full, execute throws,
        // and the exception is caught in the task below.
        ExecutorService handleExecutorService = new ThreadPoolExecutor(10,10,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<>(2000));

        // Runs never overlap on the single scheduler thread, and each run handles at most one
        // entry. Exceptions are caught because one that escaped would cancel all later runs.
        executorService.scheduleAtFixedRate(() -> {
            String rpop;
            try {
                rpop = redisTemplate.execute((RedisCallback<String>) redisConnection -> {
                    // A timeout of 0 makes BRPOP block until an entry arrives. Its reply holds the
                    // key and then the value, which is why index 1 is read.
                    List<byte[]> bytes = redisConnection.bRPop(0, "MEMBER_MANAGER_API_COMP_QUEUE".getBytes());
                    if (CollectionUtils.isEmpty(bytes)) {
                        return null;
                    }
                    return (String) redisTemplate.getValueSerializer().deserialize(bytes.get(1));
                });
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (rpop != null) {
                try{
                    // The entry is parsed first as the base type, only to read its business field,
                    // and then again as the specific type.
                    Compensator compensator = mapperObject.readValue(rpop, Compensator.class);
                    if (compensator != null ) {
                        if ("WX_VERIFY_ERROR".equals(compensator.getBusiness())) {
                            VerifyWxCodeCompensator verifyWxCodeCompensator = mapperObject.readValue(rpop, VerifyWxCodeCompensator.class);
                            handleExecutorService.execute(new WxVerifyHandle(couponDomainService,verifyWxCodeCompensator,redisTemplate));
                            return;
                        }
                        //防止被消费一次取出后业务失败，导致补偿掉落
                        redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE",rpop);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },10, 5, TimeUnit.MINUTES);
    }
}
