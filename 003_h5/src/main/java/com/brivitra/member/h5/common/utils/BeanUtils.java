/*
 * Copies same-named bean properties through Spring's BeanUtils, either into a fresh instance per
 * list element or into a caller-supplied target, then hands source and target to an optional
 * callback for values that do not map by name.
 */
package com.brivitra.member.h5.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class BeanUtils {

    /**
     * Each element gets a new clazz instance built by its no-argument constructor; the callback
     * runs after the copy, so it can overwrite copied values. A null or empty list yields a new
     * mutable ArrayList.
     */
    public static <E, T> List<T> convertCollection(List<E> objList, Class<T> clazz, BiConsumer<? super E, ? super T> callback) {
        if (CollectionUtils.isEmpty(objList)) {
            return new ArrayList<>();
        }
        return objList.stream().map(obj -> {
            T instant = org.springframework.beans.BeanUtils.instantiate(clazz);
            org.springframework.beans.BeanUtils.copyProperties(obj, instant);
            if (callback != null) {
                callback.accept(obj, instant);
            }
            return instant;
        }).collect(Collectors.toList());
    }

    public static <T, U> void convertBean(T source, U target) {
        convertBean(source, target, null);
    }

    public static <T, U> void convertBean(T source, U target, BiConsumer<T, U> callback) {
        // A null source or target is a silent no-op, and the callback is not called either.
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        if (callback != null) {
            callback.accept(source, target);
        }
    }

    public static <T, U> void convertBean(T source, U target, BiConsumer<T, U> callback, String... ignoreProperties) {
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target, ignoreProperties);
        if (callback != null) {
            callback.accept(source, target);
        }
    }
}
