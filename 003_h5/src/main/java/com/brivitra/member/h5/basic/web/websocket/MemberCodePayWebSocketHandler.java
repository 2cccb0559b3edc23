/*
 * Links WebSocket sessions to members so that payment results can be pushed to the right client.
 * After the handshake, a client sends a JSON text such as {"memberId":"42"}. The handler checks
 * that id against the user context stored in the session attributes and, if they match, records
 * the session in the shared static USER map. The static sendMessageToCustomer looks up that map to
 * push data. Transport errors, closes and pushes to a closed session all go through
 * releaseSession, which drops the map entry again.
 */
package com.brivitra.member.h5.basic.web.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.response.GenericResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.h5.basic.web.redis.SessionService;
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

/**
 * @Classname MemberCodePayWebSocketHandler
 * @Description 会员码支付结果消息推送webscoket
 */
public class MemberCodePayWebSocketHandler implements WebSocketHandler {
    private static final Logger log = LoggerFactory.getLogger(MemberCodePayWebSocketHandler.class);

    @Autowired
    private ObjectMapper objectMapper;

    public static final String MEMBER_ID_KEY = "memberId";
    /**
     * Shared across all handler instances and threads: member id to the one session that last
     * bound it. A later bind for the same member replaces the earlier session.
     */
    public static final ConcurrentHashMap<Long, WebSocketSession> USER = new ConcurrentHashMap<>(128);


    /**
     * 握手后调用，开启双全通信通道
     * @param webSocketSession
     * @throws Exception
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession webSocketSession) throws Exception {
        log.info("websocket连接成功,session:{},",webSocketSession);
    }

    /**
     * 接收消息时处理
     * @param webSocketSession
     * @param webSocketMessage
     * @throws Exception
     */
    @Override
    public void handleMessage(WebSocketSession webSocketSession, WebSocketMessage<?> webSocketMessage) throws Exception {
        log.info("handleMessage,session:{},message:{}",webSocketSession,JacksonUtils.toJson(objectMapper,webSocketMessage));
        Long memberId = null;
        try {
            // Every value is read as a String, so the member id is converted to a Long afterwards.
            MapType mapType = objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class);
            Map<String, String> map = objectMapper.readValue(webSocketMessage.getPayload().toString(), mapType);
            // A missing memberId key passes null to Long.valueOf, which throws
            // NumberFormatException. That is caught below, memberId stays null, and the client
            // gets the failure reply.
            memberId = Long.valueOf(map.get(MEMBER_ID_KEY));
        } catch (Exception e) {
            log.error("webSocket接收json消息解析失败,message:{}", webSocketMessage.getPayload(), e);
        }

        MbrUserContext user = (MbrUserContext) webSocketSession.getAttributes().get(SessionService.USER_KEY);
        // Binding needs a parsed id, a logged-in user in the session, and equal ids. Otherwise the
        // client is asked to log in again and nothing is stored.
        if(null==memberId || null==user || !memberId.equals(user.getMemberId())){
            Response response = GenericResponse.failure("", "未找到登录信息，请重新登录");
            webSocketSession.sendMessage(new TextMessage(JSONObject.toJSONString(response)));
            return;
        }

        // The id is stored on the session so that releaseSession can find the map entry later
        // without the message.
        webSocketSession.getAttributes().put(MEMBER_ID_KEY, memberId);
        USER.put(memberId, webSocketSession);
        log.info("websocket连接数:{}", USER.size());
        webSocketSession.sendMessage(new TextMessage(JSONObject.toJSONString(GenericResponse.success(null))));
    }

    /**
     * 在发送错误时处理
     * @param webSocketSession
     * @param throwable
     * @throws Exception
     */
    @Override
    public void handleTransportError(WebSocketSession webSocketSession, Throwable throwable) throws Exception {
        log.error("handleTransportError,session:{}，exception:{}",webSocketSession,throwable.getMessage(),throwable);
        releaseSession(webSocketSession);
    }

    /**
     * Closes the session if it is still open, then removes its map entry, if it was ever bound.
     */
    private static void releaseSession(WebSocketSession session) throws IOException {
        if(null!=session){
            if(session.isOpen()){
                session.close();
            }
            Long memberId;
            if (null != (memberId=((Long) session.getAttributes().get(MEMBER_ID_KEY)))) {
                // The two-argument remove deletes the entry only while it still points to this
                // session. A newer session bound by the same member therefore survives the old
                // one's close.
                USER.remove(memberId, session);
                log.info("websocket连接数:{}", USER.size());
            }
        }
    }

    /**
     * 关闭后出现
     * @param webSocketSession
     * @param closeStatus
     * @throws Exception
     */
    @Override
    public void afterConnectionClosed(WebSocketSession webSocketSession, CloseStatus closeStatus) throws Exception {
        log.info("afterConnectionClosed,session:{}，closeStatus:{}",webSocketSession,closeStatus.getReason());
        releaseSession(webSocketSession);
    }

    @Override
    public boolean supportsPartialMessages() {
        // Only whole messages reach handleMessage, so the payload can be parsed in one pass.
        return false;
    }

    /**
     * 进给平台用户发消息
     * @param dataMap
     * @throws IOException
     */
    public static void sendMessageToCustomer(Map<String, Object> dataMap) throws IOException {
        // The id must be stored as a Long; an Integer value would fail the cast. Without an id,
        // nothing is sent.
        Long memberId = (Long)dataMap.get(MEMBER_ID_KEY);
        if(null==memberId){
            return;
        }
        // The JSON is built only when an open session exists to receive it.
        Supplier<TextMessage> messageSupplier = ()-> new TextMessage(JSON.toJSONString(dataMap));
        WebSocketSession webSocketSession = USER.get(memberId);
        if(null!=webSocketSession){
            if (webSocketSession.isOpen()) {
                webSocketSession.sendMessage(messageSupplier.get());
            } else {
                log.warn("向用推送消息时,websocket确已经关闭,memberId:{},session:{}",memberId,webSocketSession);
                // A stale session is removed here so that later pushes for this member find no
                // entry.
                releaseSession(webSocketSession);
            }
        }
    }


}
