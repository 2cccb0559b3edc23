package com.brivitra.commons.exception;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's commons library (not served by any registry): the marker put on the
 * programs' main classes. It only records whether the program serves an API; both programs have
 * their own exception handlers, so nothing else is attached to it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableMicroException {

    boolean apiService() default false;
}
