/*
 * Names, on a controller method, the component code a caller must hold; PermissionsInterceptor
 * checks it at runtime.
 */
package com.brivitra.member.manager.basic.web.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Permissions {
    String value();
}
