/*
 * Marks a handler method that LoginInterceptor lets through only for a signed-in web or cashier
 * client user.
 */
package com.brivitra.mbrmanager.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Login注解拦截未登录用户请求
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Login {
    String value() default "";
}
