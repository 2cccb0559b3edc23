/*
 * Wires member-page notifications. A WebSocket endpoint at /member/webSocketServer is served by
 * one handler bean, and its handshake carries the signed-in user attribute over from the HTTP
 * session. Two listener beans are each wrapped in a MessageListenerAdapter and subscribed to their
 * own Redis channel on the injected listener container.
 */
package com.brivitra.member.h5.basic.web.config;

import com.brivitra.member.business.common.RedisConst;
import com.brivitra.member.h5.basic.web.redis.SessionService;
import com.brivitra.member.h5.basic.web.websocket.MbrClaimCodeUseListener;
import com.brivitra.member.h5.basic.web.websocket.MemberCodePayListener;
import com.brivitra.member.h5.basic.web.websocket.MemberCodePayWebSocketHandler;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

@Configuration
@EnableWebSocket
public class WebSocketConfig extends WebMvcConfigurerAdapter implements WebSocketConfigurer {

    /**
     * HttpSessionHandshakeInterceptor built with a set of names copies only those HTTP session
     * attributes into the WebSocket session's attributes. Here that is the single USER_KEY entry.
     */
    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // Origins are not limited, so a page on any domain can open this socket; the member it
        // names must be the one signed in to the page's session.
        registry.addHandler(memberCodePayWebSocketHandler(), "/member/webSocketServer").setAllowedOrigins("*")
                .addInterceptors(new HttpSessionHandshakeInterceptor(Collections.singleton(SessionService.USER_KEY)));
    }

    @Bean
    public WebSocketHandler memberCodePayWebSocketHandler() {
        return new MemberCodePayWebSocketHandler();
    }

    /** Member-code pay results published on stored-scan-pay are pushed to the member's page. */
    @Bean
    public MessageListenerAdapter memberCodePayListenerAdapter(RedisMessageListenerContainer container) {
        // With no method name given, the adapter calls the delegate's handleMessage method, or
        // passes the message straight through if the delegate implements MessageListener.
        MessageListenerAdapter adapter = new MessageListenerAdapter(memberCodePayListener());
        // The subscription is made as a side effect of creating this bean, so the container must
        // already exist as a bean in the context.
        container.addMessageListener(adapter, new ChannelTopic(RedisConst.STORED_SCAN_PAY));
        return adapter;
    }

    @Bean
    public MemberCodePayListener memberCodePayListener() {
        return new MemberCodePayListener();
    }

    /** Claim codes used at the cashier (claimcode_use_success) are pushed to the member's page. */
    @Bean
    public MessageListenerAdapter mbrClaimCodeUseListenerAdapter(RedisMessageListenerContainer container) {
        MessageListenerAdapter adapter = new MessageListenerAdapter(mbrClaimCodeUseListener());
        // Same pattern as above: the claim-code channel is added to the same container that is
        // shared with the pay listener.
        container.addMessageListener(adapter, new ChannelTopic(RedisConst.CLAIMCODE_USE_SUCCESS));
        return adapter;
    }

    @Bean
    public MbrClaimCodeUseListener mbrClaimCodeUseListener() {
        return new MbrClaimCodeUseListener();
    }
}
