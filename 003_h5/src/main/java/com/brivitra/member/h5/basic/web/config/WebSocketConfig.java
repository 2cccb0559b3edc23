package com.brivitra.member.h5.basic.web.config;

import com.brivitra.member.h5.basic.web.websocket.MemberCodePayWebSocketHandler;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Exposes the member code-pay WebSocket endpoint and builds its handler as a Spring bean.
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig extends WebMvcConfigurerAdapter implements WebSocketConfigurer {

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // Origins are not limited, so a page on any domain can open this socket.
        registry.addHandler(memberCodePayWebSocketHandler(), "/member/webSocketServer").setAllowedOrigins("*");
    }

    /**
     * Declared as a bean so the handler gets Spring injection and is a single shared instance for
     * every connection.
     */
    @Bean
    public WebSocketHandler memberCodePayWebSocketHandler() {
        return new MemberCodePayWebSocketHandler();
    }
}
