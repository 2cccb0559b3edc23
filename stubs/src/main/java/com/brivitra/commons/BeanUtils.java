package com.brivitra.commons;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import org.springframework.util.ReflectionUtils;

/**
 * Stand-in for the maker's commons library (not served by any registry): property copy helpers
 * over Spring's BeanUtils.copyProperties (same-named properties of assignable types); a field of
 * the target that has no setter (a domain entity) is copied from the source's same-named field. A
 * callback may then fill in what the copy cannot.
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    /** Copies source's properties onto target; nothing happens when either is null. */
    public static <S, T> void convertBean(S source, T target) {
        convertBean(source, target, null);
    }

    /** Copies, then runs the callback (if any) with source and target. */
    public static <S, T> void convertBean(S source, T target, BiConsumer<S, T> callback) {
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        copyFieldsWithoutSetter(source, target);
        if (callback != null) {
            callback.accept(source, target);
        }
    }

    private static void copyFieldsWithoutSetter(Object source, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                PropertyDescriptor property = org.springframework.beans.BeanUtils.getPropertyDescriptor(c, field.getName());
                Field from = ReflectionUtils.findField(source.getClass(), field.getName());
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                        || property != null && property.getWriteMethod() != null
                        || from == null || !field.getType().isAssignableFrom(from.getType())) {
                    continue;
                }
                ReflectionUtils.makeAccessible(from);
                ReflectionUtils.makeAccessible(field);
                ReflectionUtils.setField(field, target, ReflectionUtils.getField(from, source));
            }
        }
    }

    public static <S, T> List<T> convertCollection(Collection<S> sources, Class<T> targetClass) {
        return convertCollection(sources, targetClass, null);
    }

    /**
     * Makes one new targetClass instance (no-argument constructor) per element, copies the
     * element's properties onto it and runs the callback. Null or empty input gives a new empty
     * list; null elements give null entries.
     */
    public static <S, T> List<T> convertCollection(Collection<S> sources, Class<T> targetClass,
                                                   BiConsumer<? super S, ? super T> callback) {
        List<T> result = new ArrayList<>(sources == null ? 0 : sources.size());
        if (sources == null) {
            return result;
        }
        for (S source : sources) {
            if (source == null) {
                result.add(null);
                continue;
            }
            T target = org.springframework.beans.BeanUtils.instantiateClass(targetClass);
            org.springframework.beans.BeanUtils.copyProperties(source, target);
            if (callback != null) {
                callback.accept(source, target);
            }
            result.add(target);
        }
        return result;
    }
}
