/*
 * After the Spring Boot context has started, starts pay-event processing and then refund-event
 * processing on the injected executor. Both calls run in order on the startup thread, so the
 * refund call begins only once processPayEvent returns.
 */
package com.brivitra.member.manager.basic.web.main;

import com.brivitra.member.business.stored.ddd.domain.subscribe.mq.MbrEventProcessExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class AfterMemberManageApiApplication implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(AfterMemberManageApiApplication.class);

    @Autowired
    private MbrEventProcessExecutor mbrPayEventProcessExecutor;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        mbrPayEventProcessExecutor.processPayEvent();
        mbrPayEventProcessExecutor.processRefundEvent();
    }

}
