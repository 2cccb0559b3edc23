package com.brivitra.member.manager.basic.web.config;

import com.brivitra.member.manager.basic.web.interceptor.LoginInterceptor;
import com.brivitra.member.manager.basic.web.interceptor.PermissionsInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The login check (@Login) runs first and puts the user in the thread context; the permission
 * check (@Permissions) runs after it.
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Bean
    public LoginInterceptor loginInterceptor() {
        return new LoginInterceptor();
    }

    @Bean
    public PermissionsInterceptor permissionsInterceptor() {
        return new PermissionsInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Interceptors run in the order they are registered. Login must stay first so the user is
        // in the thread context before the permission check reads it. Calling the @Bean methods
        // here returns the container-managed instances.
        registry.addInterceptor(loginInterceptor());
        registry.addInterceptor(permissionsInterceptor());
    }
}
