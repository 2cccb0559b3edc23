/*
 * Spring Boot entry point that turns on transaction management and async execution with
 * class-based proxies. It scans the listed packages, naming beans with UniqueNameGenerator, and
 * hands startup to Start.startWithSpringBoot rather than calling SpringApplication directly.
 */
package com.brivitra.member.manager.basic.web.main;

import com.brivitra.commons.exception.EnableMicroException;
import com.brivitra.member.manager.basic.web.config.UniqueNameGenerator;
import com.brivinia.customer.product.start.Start;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The scan covers packages outside this module's own base package, so beans from the business and
 * commons packages and one external controller package are registered here as well.
 */
@SpringBootApplication
@EnableTransactionManagement(proxyTargetClass = true)
@EnableAsync(proxyTargetClass = true)
@ComponentScan(basePackages = {"com.brivitra.member.manager", "com.brivitra.member.business",
		"com.brivitra.commons.config","com.brivitra.commons.sal","com.brivitra.commons.service",
		"com.brivinia.customer.product.start.web.controller"}, nameGenerator = UniqueNameGenerator.class)
@EnableMicroException(apiService = true)
public class MemberManageApplication {

	private final static Logger log = LoggerFactory.getLogger(MemberManageApplication.class);

	public static void main(String[] args) {
		Start.startWithSpringBoot(MemberManageApplication.class, args);
	}
}
