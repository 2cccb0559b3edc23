/*
 * Marks a controller method as needing a logged-in user; LoginInterceptor reads it at runtime
 * before the method runs.
 */
package com.brivitra.member.manager.basic.web.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Login {
    String value() default "";
}
