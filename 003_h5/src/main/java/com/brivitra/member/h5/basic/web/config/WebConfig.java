package com.brivitra.member.h5.basic.web.config;

import com.brivitra.member.h5.basic.web.interceptor.LoginInterceptor;

import java.util.Comparator;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Puts the login check in front of the handlers: methods marked @Login need a logged-in member.
 * Replies are JSON first: the XML converter (present for WeChat's XML pushes) comes last, as Spring
 * Boot orders it where @EnableWebMvc is not used. Views are the "redirect:"/"forward:" names the
 * controllers return, resolved as DispatcherServlet's default resolver does.
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    /**
     * Declared as a bean so the container builds the interceptor and fills any fields it injects.
     */
    @Bean
    public LoginInterceptor loginInterceptor() {
        return new LoginInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Calls the @Bean method, which in a @Configuration class returns the container's single
        // instance. No path patterns are given, so it runs on every request.
        registry.addInterceptor(loginInterceptor());
    }

    @Override
    public void configureViewResolvers(ViewResolverRegistry registry) {
        // No prefix or suffix is set, so view names are used exactly as returned.
        registry.viewResolver(new InternalResourceViewResolver());
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // List.sort is stable and false sorts before true, so only the XML converter moves to the
        // end; the others keep their order.
        converters.sort(Comparator.comparing(converter -> converter instanceof MappingJackson2XmlHttpMessageConverter));
    }
}
