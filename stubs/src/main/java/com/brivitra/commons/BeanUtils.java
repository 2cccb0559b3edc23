package com.brivitra.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in for the maker's commons library (not served by any registry): property copy helpers
 * over Spring's BeanUtils.copyProperties (same-named properties of assignable types). A callback
 * may then fill in what the copy cannot.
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
        if (callback != null) {
            callback.accept(source, target);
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
