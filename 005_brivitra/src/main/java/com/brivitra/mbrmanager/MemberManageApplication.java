/*
 * Boots the member-management service: the class carries the Spring Boot configuration, scanning
 * the listed packages and naming beans with UniqueNameGenerator, and main starts it.
 */
package com.brivitra.mbrmanager;

import com.brivitra.mbrmanager.config.UniqueNameGenerator;
import com.brivinia.customer.product.start.Start;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

/**
 * 会员管理启动类
 */
@SpringBootApplication
@EnableAutoConfiguration
@ComponentScan(basePackages = {"com.brivitra.mbrmanager","com.brivitra.member","com.brivitra.publicmodule.domain.sal",
		 "com.brivitra.publicmodule.domain.upload","com.brivitra.commons.config"}, nameGenerator = UniqueNameGenerator.class)
public class MemberManageApplication{
	private static final Logger log = LoggerFactory.getLogger(MemberManageApplication.class);
    public static void main(String[] args) {
		// Startup goes through Start.startWithSpringBoot instead of SpringApplication, and this
		// class is passed so its annotations drive configuration.
		Start.startWithSpringBoot(MemberManageApplication.class, args);
	}
}
