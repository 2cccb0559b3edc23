/*
 * Root Spring configuration: it imports the data source, MyBatis, Redis and web setup classes and
 * exposes a Properties bean named configProperties, loaded from conf.properties at the classpath
 * root.
 */
package com.brivitra.mbrmanager.config;

import java.io.IOException;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

@Configuration
@Import({DruidConfig.class, MybatisConfig.class, RedisConfig.class, WebConfig.class})
public class AppConfig {

    @Bean
    public PropertiesFactoryBean configProperties() throws IOException {
        PathMatchingResourcePatternResolver pathMatchingResourcePatternResolver = new PathMatchingResourcePatternResolver();
        PropertiesFactoryBean propertiesFactoryBean = new PropertiesFactoryBean();
        // With no wildcard in the pattern, it resolves to that one file.
        propertiesFactoryBean.setLocations(pathMatchingResourcePatternResolver.getResources("classpath:conf.properties"));
        return propertiesFactoryBean;
    }
}
