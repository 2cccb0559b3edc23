package com.brivitra.commons;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ClassUtils;

/**
 * Stand-in for the maker's commons library (not served by any registry): property copy helpers
 * like {@link BeanUtils} (Spring's BeanUtils.copyProperties underneath), with one leniency: a
 * same-named property whose integral number type differs on the two sides (for example a Byte
 * column into an Integer field) is copied too, converted. Other mismatches are skipped.
 */
public final class CJBeanUtils {

    private CJBeanUtils() {
    }

    public static <S, T> void convertBean(S source, T target) {
        convertBean(source, target, null);
    }

    /** Copies, then runs the callback (if any); nothing happens when either side is null. */
    public static <S, T> void convertBean(S source, T target, BiConsumer<S, T> callback) {
        if (source == null || target == null) {
            return;
        }
        copy(source, target);
        if (callback != null) {
            callback.accept(source, target);
        }
    }

    public static <S, T> List<T> convertCollection(Collection<S> sources, Class<T> targetClass) {
        return convertCollection(sources, targetClass, null);
    }

    /**
     * One new targetClass instance per element, filled by the lenient copy, then the callback
     * (as {@link BeanUtils#convertCollection}).
     */
    public static <S, T> List<T> convertCollection(Collection<S> sources, Class<T> targetClass,
                                                   BiConsumer<? super S, ? super T> callback) {
        return BeanUtils.convertCollection(sources, targetClass, (S source, T target) -> {
            copyNumbers(source, target);
            if (callback != null) {
                callback.accept(source, target);
            }
        });
    }

    /**
     * Spring's copy of same-named properties of assignable types, then a second pass for the
     * properties it skipped whose values are integral numbers of another integral type (Byte,
     * Short, Integer, Long, BigInteger) or go into a BigDecimal.
     */
    private static void copy(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        copyNumbers(source, target);
    }

    private static void copyNumbers(Object source, Object target) {
        BeanWrapper from = new BeanWrapperImpl(source);
        BeanWrapper to = new BeanWrapperImpl(target);
        for (PropertyDescriptor targetProperty : to.getPropertyDescriptors()) {
            String name = targetProperty.getName();
            if (targetProperty.getWriteMethod() == null || !from.isReadableProperty(name)) {
                continue;
            }
            Class<?> targetType = ClassUtils.resolvePrimitiveIfNecessary(targetProperty.getPropertyType());
            Class<?> sourceType = ClassUtils.resolvePrimitiveIfNecessary(from.getPropertyType(name));
            if (targetType.isAssignableFrom(sourceType) || !isNumber(sourceType) || !isNumber(targetType)) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            Object converted = value == null ? null : toNumber((Number) value, targetType);
            if (converted == null && targetProperty.getPropertyType().isPrimitive()) {
                continue;
            }
            if (value == null || converted != null) {
                to.setPropertyValue(name, converted);
            }
        }
    }

    private static boolean isNumber(Class<?> type) {
        return type != null && Number.class.isAssignableFrom(type);
    }

    /** The converted value, or null when the conversion could lose the fraction. */
    private static Object toNumber(Number n, Class<?> type) {
        boolean integral = n instanceof Byte || n instanceof Short || n instanceof Integer
                || n instanceof Long || n instanceof BigInteger;
        if (type == BigDecimal.class) {
            return new BigDecimal(n.toString());
        }
        if (!integral) {
            return null;
        }
        if (type == Byte.class) {
            return n.byteValue();
        } else if (type == Short.class) {
            return n.shortValue();
        } else if (type == Integer.class) {
            return n.intValue();
        } else if (type == Long.class) {
            return n.longValue();
        } else if (type == BigInteger.class) {
            return new BigInteger(n.toString());
        }
        return null;
    }
}
