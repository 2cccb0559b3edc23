/*
 * Stores HTTP sessions in Redis and replaces the default serializer for session data with a custom
 * JDK-serialization one.
 */
package com.brivitra.mbrmanager.config;

import com.brivitra.mbrmanager.config.springsession.CustomerJdkSerializationRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;

/**
 * @describe Spring Session 配置
 */
@EnableRedisHttpSession
public class SpringSessionConfig {
    /**
     * 自定义 序列化
     * @return
     */
    @Bean("springSessionDefaultRedisSerializer")
    public RedisSerializer<Object> springSessionDefaultRedisSerializer() {
        // Spring Session looks for a bean with exactly this name to choose its serializer, so
        // renaming the bean drops the custom one.
        return new CustomerJdkSerializationRedisSerializer();
    }
}
