/*
 * Turns Redis key expirations into automatic coupon unlocks. During bean initialization it gets
 * the native connection through the template. Only when that is a single Jedis connection does it
 * enable expired-key notifications, register itself through a MessageListenerAdapter on database
 * 0's expired channel, and set the pub/sub client buffer limit. The listener container then passes
 * each expired key's name to handleMessage, which unlocks the coupon whose code follows the
 * COUPON_LOCK_ prefix.
 */
package com.brivitra.member.h5.basic.web.redis.keyspaceevents;

import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

/**
 * 基于redis订阅/发布 机制，实现redis key过期事件处理
 */
@Component
public class RedisKeyExpireEvent implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(RedisKeyExpireEvent.class);

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RedisMessageListenerContainer redisMessageListenerContainer;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 接收key过期事件消息
     */
    public void handleMessage(Serializable message) {
        // The expired event's body is the key name, which the adapter's default string serializer
        // delivers as a String.
        String msg = (String) message;
        if (StringUtils.isBlank(msg)) {
            return;
        }
        if (msg.startsWith("COUPON_LOCK_")) {
            // For example the key COUPON_LOCK_A1B2 yields the code A1B2; expired keys without the
            // prefix are ignored.
            String code = msg.substring("COUPON_LOCK_".length());
            log.info("自动解冻卡券:{}", code);
            mbrCouponApplication.unlockMbrHasCoupon(code);
        }
    }

    /**
     * Runs once after injection; with any other connection type nothing is configured, and locked
     * coupons are not unlocked on expiry.
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        //获取原生连接
        Object nativeConnection = redisTemplate.execute(new RedisCallback<Object>() {
            @Override
            public Object doInRedis(RedisConnection connection) throws DataAccessException {
                return connection.getNativeConnection();
            }
        });
        //仅当原生连接是Jedis单机连接时配置
        if (nativeConnection instanceof Jedis) {

            Jedis jedis = (Jedis) nativeConnection;

            //配置redis key过期事件,监听默认数据库db=0
            String status = jedis.configSet("notify-keyspace-events", "Ex");
            if ("OK".equals(status)) {
                log.info("####################################配置redis键过期事件########################");
                //添加事件监听
                MessageListenerAdapter messageListenerAdapter = new MessageListenerAdapter(this);
                // The adapter is built by hand rather than as a bean, so it needs this call to
                // resolve the delegate's handleMessage method before it can dispatch.
                messageListenerAdapter.afterPropertiesSet();
                // The channel names database 0, so expirations in other databases never reach this
                // listener.
                redisMessageListenerContainer.addMessageListener(messageListenerAdapter, new ChannelTopic("__keyevent@0__:expired"));

            } else {
                log.warn("#########config set notify-keyspace-events Ex命令执行失败:{},将无法自动解冻卡券", status);
            }
            //设置订阅客户端缓冲区限制（256M硬限制，64M软限制持续60s）
            status = jedis.configSet("client-output-buffer-limit", "pubsub 268435456 67108864 60");
            log.info("配置client-output-buffer-limit: pubsub 268435456 67108864 60,结果{}", status);
        }
    }
}
