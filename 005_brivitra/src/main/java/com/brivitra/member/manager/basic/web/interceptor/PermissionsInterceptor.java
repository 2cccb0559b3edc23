/*
 * Checks that the caller holds the component code named by a handler method's @Permissions
 * annotation before that method runs. As in the login check, a non-empty token header selects the
 * client path, which reads a JSON list of components from Redis under "COMPONENLIST-" plus the
 * token; otherwise the list comes from the session attribute "session.user.components". Access is
 * granted on the first component whose code equals the annotation value; a missing list or no
 * match writes a UTF-8 JSON error and returns false.
 */
package com.brivitra.member.manager.basic.web.interceptor;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.redis.MerchantComponentCommon;
import com.brivitra.microservice.common.ResponseUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 权限拦截器
 *
 */

public class PermissionsInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(PermissionsInterceptor.class);

    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;
            Permissions permissions = method.getMethodAnnotation(Permissions.class);
            if (permissions != null) {
                String token = request.getHeader("token");
                if (!StringUtils.isEmpty(token)) {
                    return clientPermission(request, response, token, permissions, method);
                } else {
                    return webPermission(request, response, permissions, method);
                }
            }
        }
        // Non-method handlers and methods without @Permissions are let through.
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean clientPermission(HttpServletRequest request, HttpServletResponse response, String token,
                                     Permissions permissions, HandlerMethod method) throws Exception {
        // For token abc the key is COMPONENLIST-abc; a missing key yields null, which isBlank
        // treats as denied.
        String json = (String) redisTemplate.opsForValue().get("COMPONENLIST-" + token);
        if (StringUtils.isBlank(json)) {
            return resWriter(response);
        }
        // Builds the type ArrayList of MerchantComponentCommon so Jackson creates typed elements,
        // which the getCode() calls below rely on.
        CollectionType collectionType = TypeFactory.defaultInstance()
                .constructCollectionType(ArrayList.class, MerchantComponentCommon.class);
        List<MerchantComponentCommon> components = objectMapper.readValue(json, collectionType);
        // A stored JSON null or an empty array ends here as a denial.
        if (components == null || components.size() == 0) {
            return resWriter(response);
        }
        String code = permissions.value();
        for (MerchantComponentCommon next : components) {
            // Exact, case-sensitive match: a method annotated "order.add" passes only if some
            // component's code is "order.add".
            if (next.getCode().equals(code)) {
                return true;
            }
        }
        return resWriter(response);
    }

    @SuppressWarnings("unchecked")
    private boolean webPermission(HttpServletRequest request, HttpServletResponse response, Permissions permissions, HandlerMethod method) throws Exception {
        List<MerchantComponentCommon> components = null;
        try {
            // Only the cast to List is checked here; a non-List value fails inside the try and is
            // treated as missing.
            Object o = request.getSession().getAttribute("session.user.components");
            components = (List<MerchantComponentCommon>) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty session list is not rejected here; it runs through the loop with no match and
        // reaches the same denial.
        if (components == null) {
            return resWriter(response);
        }
        String code = permissions.value();
        for (MerchantComponentCommon next : components) {
            if (next.getCode().equals(code)) {
                return true;
            }
        }
        return resWriter(response);
    }

    private boolean resWriter(HttpServletResponse response) throws Exception {
        // Encoding and content type are set before getWriter, because the writer's charset is
        // fixed when it is obtained and the message is non-ASCII.
        response.setCharacterEncoding(StandardCharsets.UTF_8.displayName());
        response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
        response.getWriter().println(JacksonUtils.toJson(objectMapper, ResponseUtils.error("000002", "无权限使用该功能")));
        return false;
    }
}
