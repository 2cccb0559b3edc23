package com.brivinia.customer.product.start;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stand-in for the maker's product launcher (not served by any registry): starts a Spring Boot
 * program.
 */
public final class Start {

    private Start() {
    }

    /** Runs the Spring Boot application with the given primary class and arguments. */
    public static ConfigurableApplicationContext startWithSpringBoot(Class<?> applicationClass, String[] args) {
        return SpringApplication.run(applicationClass, args);
    }
}
