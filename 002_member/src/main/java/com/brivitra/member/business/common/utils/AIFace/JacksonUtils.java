package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON helpers of the AI face client; unknown properties are ignored when reading, and a JSON
 * failure is thrown as IllegalArgumentException.
 */
public class JacksonUtils {

    /**
     * One ObjectMapper, configured here and never changed afterwards, serves every call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A null value becomes the JSON text "null", not a null string.
     */
    public static String ObjectToJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON序列化失败", e);
        }
    }

    public static <T> T jsonToPojo(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON解析失败", e);
        }
    }
}
