/*
 * Copies matching properties with Spring's BeanUtils, either from one source into an existing
 * target or from a list into new instances of a given class. An optional callback runs after each
 * copy to fill or change fields that the plain property copy cannot handle.
 */
package com.brivitra.mbrmanager.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class BeanUtils {

    /**
     * Delegates with a null callback, so only the property copy happens.
     */
    public static <E, T> List<T> convertCollection(List<E> objList, Class<T> clazz) {
        return convertCollection(objList,clazz,null);
    }

    public static <E,T> List<T> convertCollection(List<E> objList, Class<T> clazz , BiConsumer<? super E, ? super T> callback) {
        // Null or empty input yields a new mutable empty list, never null.
        if (CollectionUtils.isEmpty(objList)) {
            return new ArrayList<>();
        }
        return objList.stream().map(obj ->{
            // Each element gets a fresh instance, so clazz needs a usable no-argument constructor.
            // The callback runs after copying and can override copied values.
            T instant = org.springframework.beans.BeanUtils.instantiate(clazz);
            org.springframework.beans.BeanUtils.copyProperties(obj, instant);
            if(callback != null){
                callback.accept(obj,instant);
            }
            return instant;
        }).collect(Collectors.toList());
    }

    public static <T,U> void convertBean(T source,U target){
        convertBean(source,target,null);
    }
    
    public static <T,U> void convertBean(T source,U target , BiConsumer<T,U> callback){
        // If either side is null, nothing is copied and the callback is skipped without any error.
        if(source != null && target != null){
            org.springframework.beans.BeanUtils.copyProperties(source,target);
            if(callback != null){
                callback.accept(source,target);
            }
        }
    }

    /**
     * Same as the callback overload, except that the named properties are left untouched on the
     * target.
     */
    public static <T,U> void convertBean(T source, U target, BiConsumer<T,U> callback, String... ignoreProperties) {
        if(source != null && target != null){
            org.springframework.beans.BeanUtils.copyProperties(source, target, ignoreProperties);
            if (callback != null) {
                callback.accept(source, target);
            }
        }
    }
}
