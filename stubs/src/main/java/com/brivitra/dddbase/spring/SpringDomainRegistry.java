package com.brivitra.dddbase.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): the bean through which
 * domain objects reach the Spring context; it keeps the context Spring hands over.
 */
public class SpringDomainRegistry implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext;

    public SpringDomainRegistry() {
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }
}
