package com.brivitra.member.manager.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class BeanUtils {

    public BeanUtils() {
    }

    /**
     * 对象集合转换
     * @param objList 源对象结合
     * @param clazz 目标对象class
     * @param <E> 源对象
     * @param <T> 目标对象
     * @return
     */
    public static <E, T> List<T> convertCollection(List<E> objList, Class<T> clazz) {
        return convertCollection(objList, clazz, null);
    }

    /**
     * 对象集合转换
     * @param objList 源对象结合
     * @param clazz 目标对象class
     * @param callback 转换之后的回调函数
     * @param <E> 源对象
     * @param <T> 目标对象
     * @return
     */
    public static <E, T> List<T> convertCollection(List<E> objList, Class<T> clazz, BiConsumer<? super E, ? super T> callback) {
        // A null or empty input gives a new mutable empty list, never null.
        if (CollectionUtils.isEmpty(objList)) {
            return new ArrayList<>();
        }
        // Each source element gets a fresh target instance; the result keeps the source order and
        // always has the same size as the input list.
        return objList.stream().map(obj -> {
            // The target class needs a no-argument constructor; instantiation fails otherwise.
            T instant = org.springframework.beans.BeanUtils.instantiate(clazz);
            org.springframework.beans.BeanUtils.copyProperties(obj, instant);
            if (callback != null) {
                // The callback runs after the property copy, so it can override or fill fields
                // that copyProperties left unset.
                callback.accept(obj, instant);
            }
            return instant;
        }).collect(Collectors.toList());
    }

    /**
     * 对象转换
     * @param source 源对象
     * @param target 目标对象
     * @param <T> 源对象
     * @param <U> 目标对象
     */
    public static <T, U> void convertBean(T source, U target) {
        convertBean(source, target, null);
    }

    /**
     * 对象转换
     * @param source 源对象
     * @param target 目标对象
     * @param callback 转换之后的回调函数
     * @param <T> 源对象
     * @param <U> 目标对象
     */
    public static <T, U> void convertBean(T source, U target, BiConsumer<T, U> callback) {
        // A null source or target is silently ignored, and the callback is not invoked either.
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        if (callback != null) {
            callback.accept(source, target);
        }
    }

    /**
     * 对象转换
     * @param source 源对象
     * @param target 目标对象
     * @param callback 转换之后的回调函数
     * @param ignoreProperties 忽略转换的字段
     * @param <T> 源对象
     * @param <U> 目标对象
     */
    public static <T, U> void convertBean(T source, U target, BiConsumer<T, U> callback, String... ignoreProperties) {
        if (source == null || target == null) {
            return;
        }

        // Named properties are skipped on the target and keep their current values; the callback
        // still sees them unchanged.
        org.springframework.beans.BeanUtils.copyProperties(source, target, ignoreProperties);
        if (callback != null) {
            callback.accept(source, target);
        }
    }

}
