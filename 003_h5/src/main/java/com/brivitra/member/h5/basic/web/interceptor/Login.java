/*
 * Runtime-retained marker for methods, carrying an optional string value that defaults to empty
 * and is read by reflection.
 */
package com.brivitra.member.h5.basic.web.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识用户方法为需要登陆的方法,由登陆拦截器校验
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Login {

    String value() default "";

}
