/*
 * At startup, enables Redis expired-key event notifications with CONFIG SET over the native Jedis
 * connection. If the server accepts this, the bean registers itself to listen on database 0's
 * expired-event channel. Each expired-event message carries the name of the key that expired, and
 * keys with the coupon lock prefix cause the code after the prefix to be unlocked. If the native
 * connection is not Jedis, nothing is configured and no listener is added.
 */
package com.brivitra.member.manager.basic.web.redis.keyspaceevents;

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
 * redis key 过期通知监听处理
 */
@Component
public class RedisKeyExpireEvent implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(RedisKeyExpireEvent.class);

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RedisMessageListenerContainer redisMessageListenerContainer;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * This method will be invoked by underlying {@link org.springframework.data.redis.connection.MessageListener}.
     * @param message
     */
    public void handleMessage(Serializable message) {
        // The cast relies on the adapter delivering the payload as a String; for an expired event
        // the payload is the key name.
        String msg = (String) message;
        if (StringUtils.isBlank(msg)){
            return;
        }
        if(msg.startsWith("COUPON_LOCK_")){
            // Example: the expired key "COUPON_LOCK_ABC123" yields the code "ABC123".
            String code = msg.substring("COUPON_LOCK_".length());
            log.info("自动解冻卡券:{}", code);
            mbrCouponApplication.unlockMbrHasCoupon(code);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Object execute = redisTemplate.execute(new RedisCallback() {
            @Override
            public Object doInRedis(RedisConnection connection) throws DataAccessException {
                return connection.getNativeConnection();
            }
        });
        if (execute instanceof Jedis){
            Jedis jedis = (Jedis)execute;
            // In "Ex", E enables keyevent notifications and x selects expired events; Redis
            // replies "OK" on success.
            String ex = jedis.configSet("notify-keyspace-events", "Ex");
            if ("OK".equals(ex)) {
                log.info("####################################配置redis键过期事件########################");
                //客户端订阅key过期
                MessageListenerAdapter messageListenerAdapter = new MessageListenerAdapter(this);
                messageListenerAdapter.afterPropertiesSet();
                // The channel is for database 0 only, so keys expiring in any other database are
                // never seen here.
                redisMessageListenerContainer.addMessageListener(messageListenerAdapter, new ChannelTopic("__keyevent@0__:expired"));
            }else {
                log.warn("#########config set notify-keyspace-events Ex命令执行失败:{},将无法自动解冻卡券",ex);
            }

            //增加pubsub 通道大小
            ex = jedis.configSet("client-output-buffer-limit", "pubsub 268435456 67108864 60");
            log.info("配置client-output-buffer-limit: pubsub 268435456 67108864 60,结果{}",ex);
        }
    }
}
