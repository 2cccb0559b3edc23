/*
 * Enables @Scheduled processing and runs every scheduled task on one shared executor bean with
 * eight core threads named member-h5-task-N.
 */
package com.brivitra.member.h5.basic.web.config;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * @description: 定时任务配置类
 **/
@Configuration
@EnableScheduling
public class TaskConfig implements SchedulingConfigurer {

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // Inside a @Configuration class this call returns the executor singleton, so the scheduler
        // and the bean are the same pool, not two pools.
        taskRegistrar.setScheduler(scheduledThreadPoolExecutor());
    }

    @Bean
    public ScheduledThreadPoolExecutor scheduledThreadPoolExecutor() {
        // Daemon threads do not keep the JVM alive when the application shuts down.
        BasicThreadFactory threadFactory = new BasicThreadFactory.Builder().namingPattern("member-h5-task-%d").daemon(true).build();

        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(8, threadFactory);
        scheduledThreadPoolExecutor.setMaximumPoolSize(512);

        return scheduledThreadPoolExecutor;
    }
}
