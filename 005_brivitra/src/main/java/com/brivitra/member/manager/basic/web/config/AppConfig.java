/*
 * Registers two shared beans: a Properties object loaded from conf.properties on the classpath,
 * and a thread pool named threadPoolExecutor that is sized from the host's processor count for
 * asynchronous work.
 */
package com.brivitra.member.manager.basic.web.config;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class AppConfig {


    @Bean
    public PropertiesFactoryBean configProperties() throws IOException {
        PathMatchingResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();

        PropertiesFactoryBean propertiesFactoryBean = new PropertiesFactoryBean();
        // The location has no wildcard, so one resource comes back even when the file is absent,
        // and PropertiesFactoryBean then fails on load because it does not ignore missing
        // resources by default.
        propertiesFactoryBean.setLocations(patternResolver.getResources("classpath:conf.properties"));
        return propertiesFactoryBean;
    }


    /**
     * 线程池
     */

    @Bean(name = "threadPoolExecutor")
    public Executor getAsyncExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(processors);
        executor.setMaxPoolSize(processors * 2);
        // Threads beyond the core count start only once this queue is full; with 4 processors, 4
        // threads run, 64 tasks wait, then up to 8 threads run before new tasks are rejected.
        executor.setQueueCapacity(64);
        executor.setThreadNamePrefix("threadPoolExecutor-");
        executor.initialize();
        return executor;
    }


}
