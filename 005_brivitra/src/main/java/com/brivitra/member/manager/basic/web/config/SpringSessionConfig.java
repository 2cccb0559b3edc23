/*
 * Stores HTTP sessions in Redis under the mweb namespace and expires them after 28800 seconds
 * (eight hours) without activity. Session attributes are written with FastJSON instead of the
 * default JDK serialization.
 */
package com.brivitra.member.manager.basic.web.config;

import com.brivitra.member.manager.basic.web.config.springsession.CustomerFastJsonRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;

@Configuration
@EnableRedisHttpSession(maxInactiveIntervalInSeconds = 28800,redisNamespace = "mweb")
public class SpringSessionConfig {

    /**
     * Spring Session looks up this exact bean name when it picks the serializer for session data.
     */
    @Bean("springSessionDefaultRedisSerializer")
    public RedisSerializer<Object> springSessionDefaultRedisSerializer() {
        return new CustomerFastJsonRedisSerializer();
    }

}
