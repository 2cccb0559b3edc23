/*
 * Tracks which WebSocket session belongs to which member and pushes JSON messages to them. A
 * connection is not registered when it opens: the client must first send a text message such as
 * {"memberId":"42"}. That message stores the id on the session and in the static USER map. The
 * listeners call the static sendMessageToCustomer, which looks up USER by the map's memberId and
 * sends the map as JSON. Closing, transport errors and sends to a closed session all go through
 * releaseSession, which closes the session and drops its USER entry.
 */
package com.brivitra.member.basic.web.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.response.GenericResponse;
import com.brivitra.commons.response.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

public class MemberCodePayWebSocketHandler implements WebSocketHandler {

    private static final Logger log = LoggerFactory.getLogger(MemberCodePayWebSocketHandler.class);

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Used as the key in the client's JSON and as the session attribute name that releaseSession
     * reads back.
     */
    public static final String MEMBER_ID_KEY = "memberId";

    /**
     * Static so that listeners can reach sessions without a handler instance; maps member id to
     * that member's latest registered session.
     */
    public static final ConcurrentHashMap<Long, WebSocketSession> USER = new ConcurrentHashMap<>(128);

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        log.info("websocket连接成功,session:{},", session);
    }

    @Override
    public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {

        log.info("handleMessage,session:{},message:{}", session, JacksonUtils.toJson(objectMapper, message));
        Long memberId = null;
        try {
            MapType mapType = objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class);
            Map<String, String> map = objectMapper.readValue(message.getPayload().toString(), mapType);
            // A missing or non-numeric memberId makes Long.valueOf throw. That exception is caught
            // above, so memberId stays null and the failure reply is sent.
            memberId = Long.valueOf(map.get(MEMBER_ID_KEY));
        } catch (Exception e) {
            log.error("webSocket接收json消息解析失败,message:{}", message.getPayload(), e);
        }

        // The session is left open but unregistered; the client can send another registration
        // message on it.
        if (memberId == null) {
            Response response = GenericResponse.failure("", "未找到登录信息，请重新登录");
            session.sendMessage(new TextMessage(JSONObject.toJSONString(response)));
            return;
        }

        // Storing the id on the session lets releaseSession find the USER entry later without
        // scanning the map.
        session.getAttributes().put(MEMBER_ID_KEY,memberId);
        // A second registration for the same member replaces the earlier session in USER without
        // closing it.
        USER.put(memberId, session);
        log.info("websocket连接数:{}", USER.size());
        session.sendMessage(new TextMessage(JSONObject.toJSONString(GenericResponse.success(null))));
    }

    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        log.error("handleTransportError,session:{}，exception:{}", session, exception.getMessage(), exception);
        releaseSession(session);
    }

    /**
     * Accepts null. Closing comes first, then the USER entry is removed only if the session was
     * ever registered with a memberId attribute.
     */
    private static void releaseSession(WebSocketSession session) throws IOException {
        if(null != session) {
            if (session.isOpen()) {
                session.close();
            }
            Long memberId;
            if (null != (memberId = (Long)session.getAttributes().get(MEMBER_ID_KEY))) {
                USER.remove(memberId);
                log.info("websocket连接数:{}", USER.size());
            }
        }
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
        log.info("afterConnectionClosed,session:{}，closeStatus:{}", session, closeStatus.getReason());
        releaseSession(session);
    }

    @Override
    public boolean supportsPartialMessages() {
        // Returning false makes Spring deliver only complete messages, so handleMessage always
        // parses whole payloads.
        return false;
    }

    public static void sendMessageToCustomer(Map<String, Object> dataMap) throws IOException {
        // The memberId entry is cast to Long, and a map without it is ignored. For example,
        // {"memberId":42L,"msgType":"1"} is delivered only if USER holds a session for 42.
        Long memberId = (Long) dataMap.get("memberId");
        if (null == memberId){
            return;
        }
        // The supplier defers fastjson serialization until an open session has been found, so maps
        // for unregistered members are never serialized.
        Supplier<TextMessage> messageSupplier = () ->new TextMessage(JSON.toJSONString(dataMap));
        WebSocketSession webSocketSession = USER.get(memberId);
        if (null != webSocketSession ) {
            if(webSocketSession.isOpen()) {
                webSocketSession.sendMessage(messageSupplier.get());
            } else {
                log.warn("向用推送消息时,websocket确已经关闭,memberId:{},session:{}", memberId, webSocketSession);
                // A stale closed session is removed here, so later pushes for that member find no
                // entry and return silently.
                releaseSession(webSocketSession);
            }
        }
    }
}
