package com.brivitra.commons.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;
import weixin.popular.api.CardAPI;

/**
 * Stand-in wiring, not the maker's: hands the program's Redis (its spring.redis settings) to the
 * stand-in of WeChat's card API, so that the cards and codes one program makes there are seen by
 * the other, as both see the one WeChat. Both programs scan this package.
 */
@Configuration
public class WxCardStandInConfig {

    public WxCardStandInConfig(StringRedisTemplate redisTemplate) {
        CardAPI.keepIn(redisTemplate);
    }
}
