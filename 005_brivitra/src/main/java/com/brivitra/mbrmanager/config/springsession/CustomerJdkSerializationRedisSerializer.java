/*
 * Extends Spring Data Redis's JDK serializer so that a failure in either direction is logged at
 * info level and yields null instead of throwing.
 */
package com.brivitra.mbrmanager.config.springsession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;

public class CustomerJdkSerializationRedisSerializer extends JdkSerializationRedisSerializer {
	/** Logger */
    final private static Logger  log  = LoggerFactory.getLogger(CustomerJdkSerializationRedisSerializer.class);
    @Override
	public Object deserialize(byte[] bytes) {
    	// Stays null when the parent call throws, so callers get null for bytes that cannot be
    	// read back into an object.
    	Object obj = null;
    	try {
			obj = super.deserialize(bytes);
		} catch (Exception e) {
			log.info("反序列化异常:",e);
		}
    	
    	return obj;
	}

	@Override
	public byte[] serialize(Object object) {
		// Null is returned in place of bytes when the object cannot be serialized.
		byte[] bytes = null;
		try {
			bytes = super.serialize(object);
		} catch (Exception e) {
			log.info("序列化异常:",e);
		}
		return bytes;
	}
}
