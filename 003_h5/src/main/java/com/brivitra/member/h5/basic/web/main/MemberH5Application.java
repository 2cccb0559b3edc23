/*
 * Spring Boot entry point with MVC and transaction management enabled, and startup handed to
 * Start.startWithSpringBoot. Component scanning covers the member h5 and business packages, shared
 * commons packages and one external controller package, with bean names produced by
 * UniqueNameGenerator.
 */
package com.brivitra.member.h5.basic.web.main;

import com.brivitra.commons.exception.EnableMicroException;
import com.brivitra.member.h5.basic.web.config.UniqueNameGenerator;
import com.brivinia.customer.product.start.Start;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@SpringBootApplication
@EnableWebMvc
@EnableTransactionManagement(proxyTargetClass = true)
@ComponentScan(
        basePackages = {
                "com.brivitra.member.h5",
                "com.brivitra.member.business",
                "com.brivitra.commons.config",
                "com.brivitra.commons.sal",
                "com.brivitra.commons.service",
                "com.brivinia.customer.product.start.web.controller",
        },
        nameGenerator = UniqueNameGenerator.class
)
@EnableMicroException(apiService = true)
public class MemberH5Application {

    private static final Logger log = LoggerFactory.getLogger(MemberH5Application.class);

    public static void main(String[] args) {
        Start.startWithSpringBoot(MemberH5Application.class, args);
    }
}
