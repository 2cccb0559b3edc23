/*
 * Writes Spring Session attributes to Redis as FastJSON bytes instead of using Java serialization.
 * Each object's class name is embedded in the output so that reads can rebuild the concrete type.
 * Both serialize and deserialize are overridden, so the JDK parent handles neither direction.
 */
package com.brivitra.member.manager.basic.web.config.springsession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

public class CustomerFastJsonRedisSerializer extends JdkSerializationRedisSerializer {

    private static final Logger log = LoggerFactory.getLogger(CustomerFastJsonRedisSerializer.class);

    /**
     * Built once for each serializer instance; auto type support lets parsing follow the class
     * names that WriteClassName writes.
     */
    private final ParserConfig parserConfig = createParserConfig();

    private static ParserConfig createParserConfig() {
        ParserConfig config = new ParserConfig();
        config.setAutoTypeSupport(true);
        return config;
    }

    @Override
    public byte[] serialize(Object o) throws SerializationException {
        return JSON.toJSONBytes(o,SerializerFeature.WriteClassName);
    }

    @Override
    public Object deserialize(byte[] bytes) throws SerializationException {
        // Null or empty input means no stored value and yields null.
        if (bytes == null || bytes.length < 1) {
            return null;
        }
        try {
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Object.class, parserConfig);
        }catch (Exception e) {
            try {
                log.info("反序列化异常:{}",new String(bytes,"utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }
}
