package com.brivitra.commons;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's commons library (not served by any registry): JSON conversion with a
 * given Jackson ObjectMapper, without checked exceptions.
 */
public final class JacksonUtils {

    private static final Logger log = LoggerFactory.getLogger(JacksonUtils.class);

    private JacksonUtils() {
    }

    /** The object as JSON; a value Jackson cannot write throws IllegalStateException. */
    public static String toJson(ObjectMapper objectMapper, Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write JSON for " + value.getClass().getName(), e);
        }
    }

    /**
     * The JSON read as type. Blank input gives null, and so does JSON that cannot be read as that
     * type (the error is logged), which callers check for.
     */
    public static <T> T toObject(ObjectMapper objectMapper, String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            log.error("Cannot read JSON as {}: {}", type.getName(), e.getOriginalMessage());
            return null;
        }
    }
}
