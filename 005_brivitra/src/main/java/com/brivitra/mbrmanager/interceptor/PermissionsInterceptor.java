/*
 * Lets a handler method marked @Permissions run only when the caller holds a component whose code
 * equals the annotation value. As in the login check, a non-empty "token" header selects the
 * cashier client path, which reads the component list from Redis. Otherwise the list comes from
 * the HTTP session. Every refusal writes the same JSON "no permission" reply and returns false,
 * which stops the request.
 */
package com.brivitra.mbrmanager.interceptor;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.mbrmanager.response.Response;
import com.brivitra.privileges.olddao.dto.MerchantComponentCommon;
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
 * 请求权限拦截器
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

            //　验证是否需要权限注解
            Permissions permissions = method.getMethodAnnotation(Permissions.class);
            if (permissions != null) {
                String token = request.getHeader("token");
                //　请求来源是收银通行证
                if (!StringUtils.isEmpty(token)) {
                    // 请求来源是收银通行证APP端
                    return clientPermission(request, response, token, permissions, method);
                } else {
                    // 请求来源是WEB页面
                    return webPermission(request, response, permissions, method);
                }
            }
        }
        return true;
    }

    private boolean clientPermission(HttpServletRequest request, HttpServletResponse response, String token, Permissions permissions, HandlerMethod method) throws Exception {
        // The key is "COMPONENLIST-" followed by the token, and the value is a JSON array of
        // MerchantComponentCommon; a missing or blank value is refused.
        String json = (String) redisTemplate.opsForValue().get("COMPONENLIST-" + token);
        if (StringUtils.isBlank(json)) {
            return resWriter(response);
        }
        // Builds the ArrayList<MerchantComponentCommon> type so Jackson creates typed elements
        // rather than maps, which getCode() below needs.
        CollectionType collectionType = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, MerchantComponentCommon.class);
        List<MerchantComponentCommon> components = objectMapper.readValue(json, collectionType);
        // An empty array such as "[]" is refused here, before any code search.
        if (components == null || components.size() == 0) {
            return resWriter(response);
        }

        String code = permissions.value();
        // The first component with an equal code grants access: an annotation value "A" matches
        // only a code of exactly "A", with the same case and no extra spaces.
        for (MerchantComponentCommon next : components) {
            if (next.getCode().equals(code)) {
                return true;
            }
        }
        return resWriter(response);
    }

    private boolean webPermission(HttpServletRequest request, HttpServletResponse response, Permissions permissions, HandlerMethod method) throws Exception{
        List<MerchantComponentCommon> components = (List<MerchantComponentCommon>) request.getSession().getAttribute("session.user.components");
        // Only a missing list is refused here; an empty list runs no loop iterations and reaches
        // the refusal below.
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

    /**
     * Encoding and content type are set before getWriter, because the writer's charset is fixed at
     * the moment it is obtained.
     */
    private boolean resWriter(HttpServletResponse response) throws Exception{
        response.setCharacterEncoding(StandardCharsets.UTF_8.displayName());
        response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
        Response resp = new Response(false);
        resp.setErr_code("000002 ");
        resp.setErr_msg("无权限使用该功能");
        response.getWriter().println(JacksonUtils.toJson(objectMapper, resp));
        return false;
    }
}
