package com.brivitra.commons.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

import weixin.popular.api.CardAPI;

/**
 * Stand-in wiring (no counterpart in the maker's configuration): WeChat's card service is one
 * service for every program, so the stand-in of CardAPI keeps its cards and codes in the Redis the
 * program's settings name. The Manager creates and consumes cards, the H5 program hands their
 * codes to users and decrypts them; both see the same cards and codes.
 */
@Configuration
public class WxCardStandInConfig {

    public WxCardStandInConfig(StringRedisTemplate redisTemplate) {
        CardAPI.keepStateIn(redisTemplate);
    }
}
