package com.brivitra.commons;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the maker's commons library (not served by any registry): holds the application
 * context once Spring hands it over, for code outside the container that needs a bean.
 */
public class SpringContext implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext;

    public SpringContext() {
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /** The bean with that name; throws IllegalStateException before the context is set. */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        ApplicationContext context = applicationContext;
        if (context == null) {
            throw new IllegalStateException("Spring context is not set yet");
        }
        return (T) context.getBean(name);
    }
}
